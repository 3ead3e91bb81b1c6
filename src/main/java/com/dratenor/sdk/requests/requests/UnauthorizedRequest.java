package com.dratenor.sdk.requests.requests;

import com.dratenor.sdk.requests.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A payment API request: it enqueues its call, and hands a 2xx response with a body to
 * handleSuccess, and any other response or a failed call to handleOnFailure.
 */
public abstract class UnauthorizedRequest<T> {
    private RequestManager requestManager;

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Asynchronous. For each call, exactly one of the two handlers runs, on Retrofit's callback
     * executor.
     */
    protected void createRequest(Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Only a 2xx with a non-null body counts as success, so handleSuccess can rely on
                // response.body(). A 2xx with an empty body goes to handleOnFailure, just as an
                // error code does.
                if (response.isSuccessful() && response.body() != null) {
                    handleSuccess(call, response);
                } else {
                    handleOnFailure(call, new IllegalStateException("HTTP " + response.code() + " without a usable body"));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                handleOnFailure(call, t);
            }
        });
    }

    protected abstract void handleSuccess(Call<T> call, Response<T> response);

    protected abstract void handleOnFailure(Call<T> call, Throwable t);
}
