/*
 * Holds request-level settings built by a chainable Builder: which HTTP methods are rejected and
 * under which RejectRegular, the response encoding, whether and how often to retry, a connection
 * limit, a timeout and a socket buffer size. build() first runs the
 * initEmptyFiledsWithDefaultValues() hook, which is empty, and then copies every builder field
 * into a new instance. createDefault() returns a configuration holding only the Builder's
 * defaults.
 */
package com.brivezo.net;

import com.brivezo.net.core.HttpMethod;

/**
 * Request-level settings. Fields are package-private and final, and are read only within
 * com.brivezo.net.
 */
public class RequestConfiguration {

    /**
     * Every Builder that never calls setRejectHttpMethod shares this one array, so all such
     * configurations refer to the same object. By default only GET is listed, paired with
     * RejectRegular.Abort.
     */
    private static final HttpMethod[] defaultRejectHttpMethods = new HttpMethod[]{HttpMethod.GET};
    private static final RejectRegular defaultRejectRegular = RejectRegular.Abort;

    final HttpMethod[] rejectHttpMethods;
    final RejectRegular rejectRegular;
    final String encoding;
    final boolean retryRequest;
    final int maxRetryCount;
    final int maxConnectionCount;
    final int timeout;
    final int socketBufferSize;

    /**
     * References are copied as they are; the rejectHttpMethods array is not cloned. A later change
     * to the array passed to setRejectHttpMethod therefore shows through this configuration.
     */
    private RequestConfiguration(Builder builder) {
        this.rejectHttpMethods = builder.rejectHttpMethods;
        this.rejectRegular = builder.rejectRegular;
        this.encoding = builder.encoding;
        this.retryRequest = builder.retryRequest;
        this.maxRetryCount = builder.maxRetryCount;
        this.maxConnectionCount = builder.maxConnectionCount;
        this.timeout = builder.timeout;
        this.socketBufferSize = builder.socketBufferSize;
    }

    /**
     * 默认的RequestConfiguration
     */
    public static RequestConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private HttpMethod[] rejectHttpMethods = defaultRejectHttpMethods;
        private RejectRegular rejectRegular = defaultRejectRegular;
        private String encoding = "UTF-8";
        private boolean retryRequest = false;
        private int maxRetryCount = 5;
        private int maxConnectionCount = 10;
        /**
         * 10 * 60 * 1000 evaluates to 600000, the same figure used for the
         * OkHttpClientConfiguration timeouts.
         */
        private int timeout = 10 * 60 * 1000;
        private int socketBufferSize = 8192;

        public Builder() {
        }

        /**
         * 构建Config对象。
         * 该方法内部会先调用{@link #initEmptyFiledsWithDefaultValues()}。
         *
         * @return 创建一个config对象
         */
        public RequestConfiguration build() {
            // The hook runs first so that any default it fills in is already on the Builder when
            // the constructor copies the fields.
            initEmptyFiledsWithDefaultValues();
            return new RequestConfiguration(this);
        }

        /**
         * 构建前的默认值处理，目前不做任何操作。
         */
        public void initEmptyFiledsWithDefaultValues() {
        }

        /**
         * HTTP Response的编码格式
         */
        public Builder setEncoding(String encoding) {
            // Each setter returns the Builder itself, so calls can be chained before build().
            this.encoding = encoding;
            return this;
        }

        /**
         * 设置允许的最大连接数量。
         */
        public Builder setMaxConnectionCount(int maxConnectionCount) {
            this.maxConnectionCount = maxConnectionCount;
            return this;
        }

        /**
         * 设置最大请求重试次数
         *
         * @param maxRetryCount 最大重试次数
         * @see #setRetryRequest(boolean)
         * @see #setRetryRequest(boolean)
         */
        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        /**
         * 设置暂时不能执行的HttpMethod。
         *
         * @param rejectHttpMethods 需要排除的HttpMethod
         */
        public Builder setRejectHttpMethod(HttpMethod... rejectHttpMethods) {
            // The varargs array is stored as given. Called with no arguments, it becomes an empty
            // array, which replaces the GET default so that no method is listed.
            this.rejectHttpMethods = rejectHttpMethods;
            return this;
        }

        /**
         * 设置被拦截请求的后续执行，用于{@link #setRejectHttpMethod(HttpMethod...)}。
         */
        public Builder setRejectRegular(RejectRegular rejectRegular) {
            this.rejectRegular = rejectRegular;
            return this;
        }

        /**
         * 设置是否进行请求重试
         *
         * @param retryRequest 是否进行重试。
         * @see #setMaxRetryCount(int)
         * @see #setMaxRetryCount(int)
         */
        public Builder setRetryRequest(boolean retryRequest) {
            this.retryRequest = retryRequest;
            return this;
        }

        /**
         * 设置读写的缓存大小
         */
        public Builder setSocketBufferSize(int socketBufferSize) {
            this.socketBufferSize = socketBufferSize;
            return this;
        }

        /**
         * 设置请求超时时间。
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
    }

}
