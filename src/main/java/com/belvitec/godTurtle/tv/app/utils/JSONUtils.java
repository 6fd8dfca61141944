/*
 * Wraps two JSON libraries: org.json checks whether text parses as an object or array and reads
 * single fields, while fastjson maps text to and from typed objects and lists. Each field reader
 * parses the whole string again on every call. Reader failures come back as fallback values (null,
 * empty string, -1 or false), not as exceptions.
 */
package com.belvitec.godTurtle.tv.app.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public static boolean IsJSONObject(String content) {
        boolean isJsonObject = true;
        try {
            new JSONObject(content);
        } catch (Exception e) {
            // 如果这个对象，转换时报错的话，则认为其不是json对象
            isJsonObject = false;
        }
        return isJsonObject;
    }

    public static boolean IsJSONArray(String content) {
        boolean isJsonArray = true;
        try {
            new JSONArray(content);
        } catch (Exception e) {
            // 如果这个对象，转换时报错的话，则认为其不是json 数组
            isJsonArray = false;
        }
        return isJsonArray;
    }

    public static <T> T parseObject(String content, Class<T> valueType) {
        return JSON.parseObject(content, valueType);
    }

    public static <T> List<T> parseArray(String content, Class<T> valueType) {
        return JSON.parseArray(content, valueType);
    }

    public static String toString(Object object) {
        return JSON.toJSONString(object);
    }

    public static String getJSONObject(String jsonStr, String beanName) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optJSONObject gives null when the key is missing or is not an object, so toString
            // throws and the catch returns null; bad text and a missing field both give null.
            return jsonObject.optJSONObject(beanName).toString();
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getString(String jsonStr, String beanName) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns an empty string for a missing key, and a parse failure also
            // returns an empty string, so callers cannot tell the two apart.
            return jsonObject.optString(beanName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String getString(JSONObject jsonObject, String beanName) {
        try {
            // A null jsonObject throws NullPointerException here; the catch then returns null, not
            // the empty string the other overload returns.
            return jsonObject.optString(beanName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static int getInt(String jsonStr, String beanName) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt yields 0 for a missing or non-numeric field; -1 comes only from text that
            // fails to parse, and only JSONException is caught.
            return jsonObject.optInt(beanName);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    public static boolean getBoolean(String jsonStr, String beanName) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optBoolean yields false for a missing field, the same as for unparsable text.
            return jsonObject.optBoolean(beanName);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
