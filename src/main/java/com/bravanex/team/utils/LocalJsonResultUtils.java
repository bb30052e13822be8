package com.bravanex.team.utils;

import com.google.gson.Gson;

/**
 * Turns a server answer into a bean with Gson.
 */
public class LocalJsonResultUtils {
    private static final Gson GSON = new Gson();

    /**
     * Returns null when the text does not parse into the class.
     */
    public static <T> T JsonToObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
