/*
 * Wraps fastjson so that reading a response never throws. Text parses to an object, and lookups by
 * key return 0 or null when the key is missing, has the wrong type, or the container is null.
 * Callers can chain lookups without checking each level.
 */
package com.brivezo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * fastjson reading that tolerates bad input and missing keys.
 */
public final class ParseUtil {

    /**
     * Never null: text that is not a JSON object gives an empty object.
     */
    public static JSONObject parseJSONObject(String json) {
        try {
            // Both a parse exception and a null result fall through to the empty object below.
            JSONObject object = JSON.parseObject(json);
            if (object != null) {
                return object;
            }
        } catch (Exception e) {
            // not a JSON object
        }
        // A new object is built on every fallback, so a caller that adds keys to it affects no one
        // else.
        return new JSONObject();
    }

    /**
     * 0 when the object is null or the value is missing, null or not a number.
     */
    public static int parseInt(JSONObject object, String key) {
        try {
            // getInteger converts the stored value. A value that cannot be converted throws, and
            // the catch turns that into 0, so missing keys and bad values look the same.
            Integer value = object == null ? null : object.getInteger(key);
            return value == null ? 0 : value;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The value as text (a number 0 gives "0"); null when the object is null or the key missing.
     */
    public static String parseString(JSONObject object, String key) {
        // getString turns a non-string value into its text form, so numbers and nested JSON come
        // back as strings.
        return object == null ? null : object.getString(key);
    }

    /**
     * Null when absent or not an object.
     */
    public static JSONObject parseJSONObject(JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        // instanceof is false for null, so one test covers both a missing key and a value of
        // another type.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * Null when absent or not an array.
     */
    public static JSONArray parseJSONArray(JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * Null for null or unparseable text.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            // Any parse or type-mapping failure returns null, so callers must check the result.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
