/*
 * Turns JSON object text into a JsonMap of its top-level keys: parse catches any failure, and
 * toJsonMap copies each key across while nested objects and arrays stay org.json values.
 */
package com.pelvano.libs.ucpaas.common;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 把 JSON 对象文本解析成 JsonMap
 */
public class JsonParser {

    /**
     * 不是 JSON 对象的文本返回空的 JsonMap
     */
    public static JsonMap<String, Object> parse(String json) {
        try {
            return toJsonMap(new JSONObject(json));
        } catch (Exception e) {
            return new JsonMap<String, Object>();
        }
    }

    static JsonMap<String, Object> toJsonMap(JSONObject object) {
        JsonMap<String, Object> map = new JsonMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // JSON null becomes Java null, so callers can test a value with == null.
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
