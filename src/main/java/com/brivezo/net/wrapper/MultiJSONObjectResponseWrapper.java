/*
 * Turns one response body into several typed values at once, stored by name in the returned map.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the value under each keys[i] of the response body to classes[i]: an array becomes a List,
 * anything else one object; a missing key maps to null.
 */
public class MultiJSONObjectResponseWrapper extends HttpResponseWrapper<Map<String, Object>> {

    /**
     * keys and classes are parallel arrays. classes needs at least as many entries as keys or
     * indexing throws, and a repeated key keeps only the last result.
     */
    private final String[] keys;
    private final Class<?>[] classes;

    public MultiJSONObjectResponseWrapper(Context context, String[] keys, Class<?>[] classes,
                                          IRespondListener<Map<String, Object>> wrapListener) {
        super(context, wrapListener);
        this.keys = keys;
        this.classes = classes;
    }

    @Override
    protected Map<String, Object> performSuccessResult(HttpResult httpResult) {
        JSONObject body = JSON.parseObject(httpResult.getData());
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            Object value = body.get(keys[i]);
            // Each raw value is written back to text and parsed again to bind it to classes[i],
            // and the JSONArray check decides between list parsing and single-object parsing. Body
            // keys that are not listed in keys are ignored.
            String json = JSON.toJSONString(value);
            values.put(keys[i], value instanceof JSONArray ? JSON.parseArray(json, classes[i]) : JSON.parseObject(json, classes[i]));
        }
        return values;
    }
}
