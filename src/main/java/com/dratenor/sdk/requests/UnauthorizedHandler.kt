package com.dratenor.sdk.requests

/**
 * What a RequestManager does when the payment API refuses its token; no request sets one yet.
 */
interface UnauthorizedHandler
