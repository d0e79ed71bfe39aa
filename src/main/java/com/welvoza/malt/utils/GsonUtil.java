/*
 * Wraps one shared Gson instance so that callers get null instead of a JsonParseException when the
 * text does not parse into cls.
 */
package com.welvoza.malt.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson工具类
 */
public class GsonUtil {
    private static Gson gson = new Gson();

    /**
     * 把json解析成cls的对象
     * @param json
     * @param cls
     * @return 解析出的对象，json不是这个对象的json时返回null
     */
    public static <T> T getObjectFromJson(String json, Class<T> cls) {
        try {
            // Gson itself also returns null for null or empty input, so callers check only for
            // null.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
