package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.DoubleKeyHashMap;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.ThreadPoolManager;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * 封装请求处理类 网络请求的客户端
 */
public final class HttpRequestClient {

    /**
     * Requests are tracked by two keys: the Context that started them, then the request's URL key.
     * The static field is assigned in the private constructor, which the holder runs once.
     */
    private static DoubleKeyHashMap<Context, String, FutureData> requestMap;

    /**
     * The key comes from req.getUrlRequestKey(). Cancelling a single request later must resolve to
     * this same key, or the lookup in cancelRequests misses.
     */
    private void sendRequest(Context context, HttpRequest req,
                             AsyncHttpResponseHandler handler) {
        String urlRequestKey = req.getUrlRequestKey();
        sendRequestWithKey(context, urlRequestKey, req, handler);
    }

    /**
     * The task is submitted before it is recorded, and may already be running before the map holds
     * it. Both steps hold the map's lock, which its remove also takes, so a request that finishes
     * at once is removed only after it was recorded. A cancel issued between these two steps finds
     * no entry.
     */
    private void sendRequestWithKey(Context context, String urlRequestKey,
                                    HttpRequest req, AsyncHttpResponseHandler handler) {
        synchronized (requestMap) {
            Future future = ThreadPoolManager.submit(req);
            FutureData data = new FutureData(future, handler, req);
            requestMap.put(context, urlRequestKey, data);
        }
    }

    private HttpRequestClient() {
        requestMap = new DoubleKeyHashMap<>();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and JVM class
     * initialisation guarantees only one is made.
     */
    public static HttpRequestClient getInstance() {
        return InternalClientHolder.INSTANCE;
    }

    /**
     * Cancels everything registered under this context, interrupting running tasks.
     */
    public void cancelRequests(Context context) {
        cancelRequests(context, true);
    }

    /**
     * Cancels one request. The handler is still told about the cancel when the future is gone, and
     * also when the future had already completed.
     */
    public void cancelRequests(Context context, HttpRequest request, boolean mayInterruptIfRunning) {
        String key = request.getUrlRequestKey();
        FutureData data = requestMap.get(context, key);
        if (data != null) {
            data.cancel(mayInterruptIfRunning);
        }
        // Removal is unconditional, so calling this for an unknown key is harmless.
        requestMap.remove(context, key);
    }

    /**
     * Iterating a ConcurrentHashMap is weakly consistent. A request registered for this context
     * while the loop runs may or may not be cancelled, but it is still dropped by the remove
     * below.
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        final ConcurrentHashMap<String, FutureData> hashMap = requestMap.get(context);
        if (hashMap != null) {
            Set<Map.Entry<String, FutureData>> hashSet = hashMap.entrySet();
            if (hashSet != null) {
                for (Map.Entry<String, FutureData> entry : hashSet) {
                    FutureData fd = entry.getValue();
                    if (fd != null) {
                        fd.cancel(mayInterruptIfRunning);
                    }
                }
            }
        }
        // Drops the whole context entry, including entries the loop did not visit.
        requestMap.remove(context);
    }


    //------------------------------------------------------------------------/
    //                                OkHttp
    //------------------------------------------------------------------------/

    /**
     * 发起GET请求
     *
     * @param context 用于标记的上下文，便于在Activity等被关闭后，统一取消所有的请求
     * @param request HttpRequest请求参数
     * @param handler 结果回调处理handler
     */
    @Deprecated
    public void get(Context context, HttpRequest request,
                    AsyncHttpResponseHandler handler) {
        get(context, request, null, handler);
    }

    /**
     * 发起GET请求
     *
     * @param context             上下文
     * @param request             HttpRequest请求参数
     * @param clientConfiguration client配置，为NULL则使用默认值
     * @param handler             结果回调处理handler
     */
    @Deprecated
    public void get(Context context, HttpRequest request,
                    final OkHttpClientConfiguration clientConfiguration,
                    AsyncHttpResponseHandler handler) {
        // Each call builds a new OkHttpClient, so no connection pool or interceptor state is
        // shared between requests.
        OkHttpClient httpClient = clientConfiguration == null ? OkHttpClientGenerator.createDefault() :
                OkHttpClientGenerator.createOkHttpClient(clientConfiguration);
        // Overrides whatever method the caller set on the request params.
        request.mParams.setMethod(HttpMethod.GET);
        request.setOkHttpClient(httpClient).setResponseHandler(handler);
        sendRequest(context, request, handler);
    }

    /**
     * 发起POST请求
     *
     * @param context 用于标记的上下文，便于在Activity等被关闭后，统一取消所有的请求
     * @param request HttpRequest请求参数
     * @param handler 结果回调处理handler
     */
    @Deprecated
    public void post(Context context, HttpRequest request,
                     AsyncHttpResponseHandler handler) {
        post(context, request, null, handler);
    }

    /**
     * 发起POST请求
     *
     * @param context             上下文
     * @param request             HttpRequest请求参数
     * @param clientConfiguration client配置，为NULL则使用默认值
     * @param handler             结果回调处理handler
     */
    @Deprecated
    public void post(Context context, HttpRequest request,
                     OkHttpClientConfiguration clientConfiguration,
                     AsyncHttpResponseHandler handler) {

        OkHttpClient httpClient = clientConfiguration == null ? OkHttpClientGenerator.createDefault() :
                OkHttpClientGenerator.createOkHttpClient(clientConfiguration);
        request.mParams.setMethod(HttpMethod.POST);
        request.setOkHttpClient(httpClient).setResponseHandler(handler);
        sendRequest(context, request, handler);
    }

    /**
     * 发起PUT请求
     *
     * @param context 用于标记的上下文，便于在Activity等被关闭后，统一取消所有的请求
     * @param request HttpRequest请求参数
     * @param handler 结果回调处理handler
     */
    @Deprecated
    public void put(Context context, HttpRequest request,
                    AsyncHttpResponseHandler handler) {
        put(context, request, null, handler);
    }

    /**
     * 发起PUT请求
     *
     * @param context             上下文
     * @param request             HttpRequest请求参数
     * @param clientConfiguration client配置，为NULL则使用默认值
     * @param handler             结果回调处理handler
     */
    @Deprecated
    public void put(Context context, HttpRequest request,
                    final OkHttpClientConfiguration clientConfiguration,
                    AsyncHttpResponseHandler handler) {
        OkHttpClient httpClient = clientConfiguration == null ? OkHttpClientGenerator.createDefault() :
                OkHttpClientGenerator.createOkHttpClient(clientConfiguration);
        request.mParams.setMethod(HttpMethod.PUT);
        request.setOkHttpClient(httpClient).setResponseHandler(handler);
        sendRequest(context, request, handler);
    }

    /**
     * 发起DELETE请求
     *
     * @param context 用于标记的上下文，便于在Activity等被关闭后，统一取消所有的请求
     * @param request HttpRequest请求参数
     * @param handler 结果回调处理handler
     */
    @Deprecated
    public void delete(Context context, HttpRequest request,
                       AsyncHttpResponseHandler handler) {
        delete(context, request, null, handler);
    }

    /**
     * 发起DELETE请求
     *
     * @param context             上下文
     * @param request             HttpRequest请求参数
     * @param clientConfiguration client配置，为NULL则使用默认值
     * @param handler             结果回调处理handler
     */
    @Deprecated
    public void delete(Context context, HttpRequest request,
                       OkHttpClientConfiguration clientConfiguration,
                       AsyncHttpResponseHandler handler) {
        OkHttpClient httpClient = clientConfiguration == null ? OkHttpClientGenerator.createDefault() :
                OkHttpClientGenerator.createOkHttpClient(clientConfiguration);
        request.mParams.setMethod(HttpMethod.DELETE);
        request.setOkHttpClient(httpClient).setResponseHandler(handler);
        sendRequest(context, request, handler);
    }

    /**
     * @param context 上下文
     * @param tag     请求的tag
     */
    public void remove(Context context, String tag) {
        // Only forgets the tracking entry. The future keeps running, the handler gets no onCancel,
        // and a later cancelRequests can no longer reach it.
        requestMap.remove(context, tag);
    }

    /**
     * 发起一个Get/Post/DELETE/PUT请求.{@link HttpRequest}中的{@link HttpMethod}参数最终决定使用哪个请求方式
     *
     * @param context 上下文
     * @param request {@link HttpRequest}
     * @param handler 结果回调处理handler
     */
    public void startRequest(Context context, HttpRequest request,
                             AsyncHttpResponseHandler handler) {
        startRequest(context, request, null, handler);
    }

    /**
     * 发起一个Get/Post/DELETE/PUT请求.{@link HttpRequest}中的{@link HttpMethod}参数最终决定使用哪个请求方式
     *
     * @param context             上下文
     * @param request             {@link HttpRequest}
     * @param clientConfiguration 设置
     * @param handler             结果回调处理handler
     */
    public void startRequest(Context context, HttpRequest request,
                             final OkHttpClientConfiguration clientConfiguration,
                             AsyncHttpResponseHandler handler) {
        // Unlike get/post/put/delete, no method is set here. The request runs with whatever
        // mParams.method holds, which is GET unless changed.
        OkHttpClient httpClient = (clientConfiguration == null ? OkHttpClientGenerator.createDefault() :
                OkHttpClientGenerator.createOkHttpClient(clientConfiguration));
        request.setOkHttpClient(httpClient).setResponseHandler(handler);
        sendRequest(context, request, handler);
    }

    /**
     * Initialised only when getInstance() first touches this class.
     */
    private static class InternalClientHolder {
        private static HttpRequestClient INSTANCE = new HttpRequestClient();
    }

}
