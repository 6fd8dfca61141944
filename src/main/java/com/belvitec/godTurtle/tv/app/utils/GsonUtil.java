package com.belvitec.godTurtle.tv.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 解析工具类
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * Returns null when the text is not JSON of that shape.
     */
    public static <T> T gsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }
}
