/*
 * Converts between objects and JSON with Gson. toJson, fromJson and fromJsonToList share one
 * static Gson instance, while fromJsonToMap builds a fresh Gson on each call. fromJson returns
 * null after logging the input when parsing fails, while fromJsonToMap and fromJsonToList let
 * Gson's exceptions reach the caller.
 */
package com.pelvano.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelvano.library.core.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class JsonUtils {

    private static Gson gson = new Gson();

    /**
     * 转成Json字符串
     * @param o
     * @return
     */
    public static String toJson(Object o){
        return gson.toJson(o);
    }

    /**
     * Json字符串转对象
     * @param json
     * @param t
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Type t){
        Object object=null;

        try {
             object = gson.fromJson(json, t);


        }catch (Exception e){
            Logger.debug("json","json转换异常：" + json);

        }
        // The cast is unchecked, so if T does not match the parsed type, a ClassCastException
        // appears where the caller uses the result.
        return (T) object;
    }


    public static HashMap<String,String> fromJsonToMap(String json) {
        GsonBuilder gsonTemp = new GsonBuilder();
        // The anonymous TypeToken subclass keeps the generic type, so values are parsed as strings
        // into a flat map.
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        return gsonTemp.create().fromJson(json, type);
    }

    public static <T> List<T> fromJsonToList(String json, Type t){
        return gson.fromJson(json, t);
    }

}
