/*
 * Holds the settings that OkHttpClientGenerator reads to build an OkHttpClient: whether a
 * RetryInterceptor is added and how many retries it makes, the timeouts in milliseconds, and two
 * lists of interceptors. A Builder collects the values and build() copies them into final
 * package-private fields. The Builder's setters return void, so calls can't be chained.
 * createDefault() is build() on an untouched Builder.
 */
package com.brivezo.net;

import com.squareup.okhttp.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * OkHttp Client配置
 * 每次请求都重新初始化一个OkHttpClient对象，若希望所有请求合并到一个OkHttpClient中，只需将OkHttpClientGenerator返回
 * 的OkHttpClient对象保存到静态变量中，或从什么地方取出来使用即可
 */
public class OkHttpClientConfiguration {

    final boolean requestRetryEnable;
    final int maxRetryCount;
    final int retryCount;

    final int socketTimeout;
    final int readTimeout;
    final int writeTimeout;

    final List<Interceptor> applicationInterceptors;
    final List<Interceptor> networkInterceptors;

    /**
     * The interceptor lists are the builder's own list objects, not copies. Interceptors added to
     * the Builder after build() therefore also appear in this configuration.
     */
    private OkHttpClientConfiguration(Builder builder) {
        this.requestRetryEnable = builder.requestRetryEnable;
        this.maxRetryCount = builder.maxRetryCount;
        this.retryCount = builder.maxRetryCount;
        this.socketTimeout = builder.socketTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.readTimeout = builder.readTimeout;
        this.networkInterceptors = builder.networkInterceptors;
        this.applicationInterceptors = builder.applicationInterceptors;
    }

    /**
     * 创建默认的OkHttpClientConfiguration
     */
    public static OkHttpClientConfiguration createDefault() {
        return new Builder().build();
    }

    /**
     * Builder
     */
    public static class Builder {
        private boolean requestRetryEnable = true;   // 失败重新请求打开 默认为5次重新请求
        private int maxRetryCount = 5;
        /**
         * 10 * 60 * 1000 evaluates to 600000 ms, and all three timeouts start from that figure.
         */
        private int socketTimeout = 10 * 60 * 1000;  // 10分钟
        private int readTimeout = 10 * 60 * 1000;    // 10分钟
        private int writeTimeout = 10 * 60 * 1000;   // 10分钟
        /**
         * Each Builder starts with its own empty lists. Interceptors keep the order they were
         * added in, and OkHttpClientGenerator appends them to the client in that order.
         */
        private List<Interceptor> networkInterceptors = new ArrayList<>();
        private List<Interceptor> applicationInterceptors = new ArrayList<>();

        public Builder() {
        }

        /**
         * 添加App层级的拦截器。所有请求都会通过该拦截器拦截
         *
         * @param interceptor {@link Interceptor}
         */
        public void addApplicationInterceptor(Interceptor interceptor) {
            applicationInterceptors.add(interceptor);
        }

        /**
         * 添加网络层级的拦截器。所有网络请求(如重定向)都会通过该拦截器拦截
         *
         * @param interceptor 拦截器{@link Interceptor}
         */
        public void addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptors.add(interceptor);
        }

        /**
         * Build
         */
        public OkHttpClientConfiguration build() {
            return new OkHttpClientConfiguration(this);
        }

        /**
         * 设置重连次数
         */
        public void setMaxRetryCount(int maxRetryCount) {
            // There is no range check. With 0 or less, RetryInterceptor's loop never runs, so a
            // failed request is sent once and not retried.
            this.maxRetryCount = maxRetryCount;
        }

        /**
         * 设置读取超时
         *
         * @param readTimeout 超时时间，单位 毫秒
         */
        public void setReadTimeOut(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        /**
         * 设置是否失败重试
         */
        public void setRequestRetryEnable(boolean enable) {
            // When false, OkHttpClientGenerator adds no RetryInterceptor at all, and maxRetryCount
            // goes unused.
            this.requestRetryEnable = enable;
        }

        /**
         * Socket超时
         *
         * @param socketTimeout 超时时间，单位 毫秒
         */
        public void setSocketTimeOut(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

        /**
         * 设置写入数据超时
         *
         * @param writeTimeout 超时时间，单位：毫秒
         */
        public void setWriteTimeOut(int writeTimeout) {
            this.writeTimeout = writeTimeout;
        }

    }

}
