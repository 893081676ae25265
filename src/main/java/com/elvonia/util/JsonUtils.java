package com.elvonia.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Gson conversions between JSON text and objects; a failed parse gives null.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a JSON array into a list that callers may add to.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> clazz) {
        T[] array = fromJson(json, clazz);
        // Arrays.asList is fixed in size, so it is copied into an ArrayList.
        return array == null ? null : new ArrayList<T>(Arrays.asList(array));
    }

    public static <T> T fromJson(JSONObject object, Class<T> clazz) {
        // A null object gives null without parsing.
        return object == null ? null : fromJson(object.toString(), clazz);
    }
}
