/*
 * Wraps one Gson instance shared by all callers. Parse errors from fromJson propagate to the
 * caller, unlike in SafeJsonUtil.
 */
package com.talvetra.medialog.util.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Shared Gson.
 */
public class JsonUtil {

    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
