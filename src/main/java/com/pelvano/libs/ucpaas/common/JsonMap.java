/*
 * HashMap with typed accessors that convert stored JSON values on read. getJsonMap and
 * getList_JsonMap accept values already parsed or still as JSON text, hand parsing to JsonParser,
 * and fall back to empty results; the scalar getters turn a missing value into null, "", 0 or
 * false depending on the method.
 */
package com.pelvano.libs.ucpaas.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JSON 对象解析后的 Map, 值保留 org.json 的原始类型 (Integer, String, Boolean, JSONObject, JSONArray ...)
 */
public class JsonMap<K, V> extends HashMap<K, V> {

    /**
     * 取子对象, 没有时返回空的 JsonMap
     */
    public JsonMap<String, Object> getJsonMap(Object key) {
        Object value = get(key);
        if (value instanceof JsonMap) {
            // Unchecked cast: a nested JsonMap is returned as is, whatever its real type
            // parameters.
            return (JsonMap<String, Object>) value;
        }
        if (value instanceof JSONObject) {
            return JsonParser.toJsonMap((JSONObject) value);
        }
        if (value instanceof String) {
            return JsonParser.parse((String) value);
        }
        return new JsonMap<String, Object>();
    }

    /**
     * 取对象数组, 没有时返回空列表
     */
    public List<JsonMap<String, Object>> getList_JsonMap(Object key) {
        List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
        Object value = get(key);
        if (value instanceof String) {
            // Text that is not a valid JSON array yields an empty list rather than an exception.
            try {
                value = new JSONArray((String) value);
            } catch (Exception e) {
                return list;
            }
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                // Non-object elements are skipped, e.g. [1, {"a":2}] yields one map.
                if (item instanceof JSONObject) {
                    list.add(JsonParser.toJsonMap((JSONObject) item));
                }
            }
        }
        return list;
    }

    public String getStr(Object key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public String getString(Object key) {
        return getStr(key);
    }

    /**
     * 没有值时返回 ""
     */
    public String getStringNoNull(Object key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * 没有值时返回 0
     */
    public int getInt(Object key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && ((String) value).length() > 0) {
            // Non-numeric text throws NumberFormatException; " 12 " gives 12 after trim, and a
            // Number such as 3.9 truncates to 3.
            return Integer.parseInt(((String) value).trim());
        }
        return 0;
    }

    public boolean getBoolean(Object key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values are judged by their text, true only for "true" in any case, so "1"
        // gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
