/*
 * Bundles the three handles of one submitted request so that a single cancel call can stop all of
 * them. Every handle sits behind a weak reference, so a handle that has already been collected
 * just has its own cancellation step skipped.
 */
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

    /**
     * Cancels the future and the network call, and tells the handler. Each reference may be null
     * or already cleared, so each is checked on its own.
     */
    void cancel(boolean mayInterruptIfRunning) {
        // The steps run future first, then request, then handler. Each step is independent, so a
        // cleared future does not stop the handler from being told.
        if (futureReference != null && futureReference.get() != null) {
            futureReference.get().cancel(mayInterruptIfRunning);
        }
        if (requestReference.get() != null) {
            requestReference.get().cancel();
        }
        if (handlerReference != null && handlerReference.get() != null) {
            handlerReference.get().onCancel(22);
        }
    }
}
