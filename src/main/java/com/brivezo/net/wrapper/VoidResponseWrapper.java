/*
 * Completes requests whose success carries no payload.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.net.result.HttpResult;

/**
 * Wrapper for requests whose body is not read beyond the envelope: success carries null.
 */
public class VoidResponseWrapper extends HttpResponseWrapper<Void> {

    public VoidResponseWrapper(Context context, IRespondListener<Void> wrapListener) {
        super(context, wrapListener);
    }

    @Override
    protected Void performSuccessResult(HttpResult httpResult) {
        // data is never read in this step, so an empty or non-JSON body cannot make it fail.
        return null;
    }
}
