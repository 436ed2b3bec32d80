/*
 * Turns a successful response body into a typed list with fastjson.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.result.HttpResult;

import java.util.List;

/**
 * Maps the array under valueKey in the response body to a List of T. A missing or unreadable
 * array throws, which onFinish reports as failure -204.
 */
public class JSONArrayResponseWrapper<T> extends HttpResponseWrapper<List<T>> {

    private final String valueKey;
    private final Class<T> clazz;

    public JSONArrayResponseWrapper(Context context, String valueKey, Class<T> clazz, IRespondListener<List<T>> wrapListener) {
        super(context, wrapListener);
        this.valueKey = valueKey;
        this.clazz = clazz;
    }

    @Override
    protected List<T> performSuccessResult(HttpResult httpResult) {
        // Parses the body, takes the array under valueKey, writes it back to text and binds each
        // element to clazz. For example, the body {"list":[{},{}]} with valueKey list gives a
        // two-item List.
        return JSON.parseArray(JSON.parseObject(httpResult.getData()).getJSONArray(valueKey).toJSONString(), clazz);
    }
}
