/*
 * Turns a successful response body into one typed object with fastjson, taken from either the
 * whole body or one nested object.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.TextUtil;

/**
 * Maps the object under valueKey in the response body to T; an empty valueKey maps the whole
 * body. A missing or unreadable object throws, which onFinish reports as failure -204.
 */
public class JSONObjectResponseWrapper<T> extends HttpResponseWrapper<T> {

    private final String valueKey;
    private final Class<T> clazz;

    public JSONObjectResponseWrapper(Context context, String valueKey, Class<T> clazz, IRespondListener<T> wrapListener) {
        super(context, wrapListener);
        this.valueKey = valueKey;
        this.clazz = clazz;
    }

    @Override
    protected T performSuccessResult(HttpResult httpResult) {
        String json = httpResult.getData();
        // With valueKey user, the body {"user":{...}} is narrowed to the inner object and
        // serialized again. With an empty valueKey, the body's own top-level fields must match
        // clazz.
        if (!TextUtil.isEmpty(valueKey)) {
            json = JSON.parseObject(json).getJSONObject(valueKey).toJSONString();
        }
        return JSON.parseObject(json, clazz);
    }
}
