package com.zhouyou.http.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for EasyHttp's HttpHeaders (not served by any registry): header names and values, in
 * the order they were put.
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /**
     * A null key or value is stored here, while EasyHttp's HttpHeaders leaves it out.
     */
    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
