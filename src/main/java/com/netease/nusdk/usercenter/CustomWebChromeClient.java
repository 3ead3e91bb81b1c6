/*
 * Chrome client for the help page's WebView: it holds the hosting activity and passes JavaScript
 * alerts straight to WebChromeClient's default handling.
 */
package com.netease.nusdk.usercenter;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CustomWebChromeClient extends WebChromeClient {

	final NeUserHelpActivity activity;
	
	CustomWebChromeClient(NeUserHelpActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
	        return super.onJsAlert(view, url, message, result);
	}

}
