// Stand-in for OkGo 3's HttpParams (com.lzy.okgo.model): the form fields of a request, in insertion
// order; put replaces an earlier value of the same key; a null value is not sent.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key == null) return;
        if (value == null) urlParamsMap.remove(key);
        else urlParamsMap.put(key, value);
    }

    public void put(String key, int value) { put(key, String.valueOf(value)); }

    public void put(String key, long value) { put(key, String.valueOf(value)); }

    public void put(String key, float value) { put(key, String.valueOf(value)); }

    public void put(String key, double value) { put(key, String.valueOf(value)); }

    public void put(String key, boolean value) { put(key, String.valueOf(value)); }

    public void put(String key, char value) { put(key, String.valueOf(value)); }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
