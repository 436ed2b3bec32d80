package com.brivezo.net;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * A submitted request and its handler, held weakly so that tracking them for cancellation does
 * not keep them alive.
 */
class FutureData {

    final WeakReference<Future<?>> futureReference;
    final WeakReference<AsyncHttpResponseHandler> handlerReference;

    FutureData(Future<?> future, AsyncHttpResponseHandler handler) {
        futureReference = new WeakReference<Future<?>>(future);
        handlerReference = new WeakReference<>(handler);
    }
}
