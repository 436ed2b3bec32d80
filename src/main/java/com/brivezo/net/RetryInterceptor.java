/*
 * An OkHttp interceptor that resends the same request while the response status is outside 200 to
 * 299. It retries up to maxRetryCount extra times and returns the last response.
 */
package com.brivezo.net;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Retry Interceptor
 */
public class RetryInterceptor implements Interceptor {

    private int maxRetryCount;

    public RetryInterceptor(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Integer division picks the status class: 204 / 100 is 2 and passes, while 404 / 100 is 4
        // and starts the retries. With maxRetryCount 5, a server that keeps failing is asked 6
        // times in all. An IOException from proceed() is not caught, so it ends the retries.
        if (response.code() / 100 != 2) {
            Log.d("RetryInterceptor", "Retry Request: " + chain.request().url());
            for (int i = 0; i < maxRetryCount; i++) {
                Log.d("RetryInterceptor", "Retry count-->" + (i + 1));
                // The answer given up on is closed, which releases its connection.
                response.body().close();
                response = chain.proceed(chain.request());
                if (response.code() / 100 == 2)
                    break;
            }
        }
        return response;
    }
}
