/*
 * Builds a new OkHttpClient on every call from an OkHttpClientConfiguration: it sets the timeouts
 * in milliseconds, adds a RetryInterceptor when retries are enabled, then adds the application and
 * network interceptors. createDefault() does the same from
 * OkHttpClientConfiguration.createDefault(), whose interceptor lists are empty, so it adds none.
 */
package com.brivezo.net;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * OkHttpClient生成器
 */
public class OkHttpClientGenerator {

    /**
     * 创建默认的OkHttpClient。
     */
    public static OkHttpClient createDefault() {
        final OkHttpClient httpClient = new OkHttpClient();

        OkHttpClientConfiguration config = OkHttpClientConfiguration.createDefault();

        httpClient.setConnectTimeout(config.socketTimeout, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(config.socketTimeout, TimeUnit.MILLISECONDS);
        httpClient.setWriteTimeout(config.socketTimeout, TimeUnit.MILLISECONDS);

        if (config.requestRetryEnable) {
            httpClient.interceptors().add(new RetryInterceptor(config.maxRetryCount));
        }
        return httpClient;
    }

    /**
     * 根据clientConfiguration创建对应的OkHttpClient
     */
    public static OkHttpClient createOkHttpClient(OkHttpClientConfiguration clientConfiguration) {
        // 创建OkHttpClient
        final OkHttpClient client = new OkHttpClient();

        // 超时时间设置
        client.setReadTimeout(clientConfiguration.socketTimeout, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(clientConfiguration.socketTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(clientConfiguration.socketTimeout, TimeUnit.MILLISECONDS);

        // 失败重新请求打开
        if (clientConfiguration.requestRetryEnable) {
            // Because this is added before the configured application interceptors, the retry
            // interceptor is the first entry in interceptors().
            client.interceptors().add(new RetryInterceptor(clientConfiguration.maxRetryCount));
        }

        // 应用层级拦截器
        for (Interceptor interceptor : clientConfiguration.applicationInterceptors) {
            client.interceptors().add(interceptor);
        }

        // 网络层级拦截器
        for (Interceptor interceptor : clientConfiguration.networkInterceptors) {
            // These go to networkInterceptors(), which OkHttp runs for each network exchange, such
            // as each redirect hop. Those in interceptors() run once per call.
            client.networkInterceptors().add(interceptor);
        }

        return client;
    }

}
