package com.brivezo.net;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * A submitted request, its future and its handler, held weakly so that tracking them for
 * cancellation does not keep them alive.
 */
class FutureData {

    final WeakReference<Future<?>> futureReference;
    final WeakReference<AsyncHttpResponseHandler> handlerReference;
    final WeakReference<HttpRequest> requestReference;

    FutureData(Future<?> future, AsyncHttpResponseHandler handler, HttpRequest request) {
        futureReference = new WeakReference<Future<?>>(future);
        handlerReference = new WeakReference<>(handler);
        requestReference = new WeakReference<>(request);
    }
}
