/*
 * Wraps fastjson for bean, list and map conversions, and Gson for parsing into a runtime Type such
 * as a generic collection. getValue and jsonArray2List work on fastjson objects directly.
 */
package com.miratec.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtil {


    public static String toJsonString(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static <T> T toObject(String json,Class<T> tClass) {
        return JSON.parseObject(json, tClass);
    }

    public static <T> List<T> toList(String json,Class<T> tClass) {
        return JSON.parseArray(json, tClass);
    }

    public static Map toMap(String json) {
        return JSON.parseObject(json);
    }

    /**
     * A Gson parse failure is printed and null is returned, so callers must handle null.
     */
    public static <T> T fromJson(String gsonString, Type type) {
        T t = null;
        try {
            t = new Gson().fromJson(gsonString, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String getValue( JSONObject obj, String key){
        Object value = obj.get(key);
        // A missing key and an explicit null both give ""; any other value gives its string form,
        // e.g. 5 gives "5".
        if (value == null){
            return "";
        }
        return value+"";
    }

    public static <T> List<T> jsonArray2List(JSONArray array, Class<T> tClass){
        // Serialises the array back to text and reparses it so the elements become instances of
        // tClass.
        return toList(array.toJSONString(), tClass);
    }


}
