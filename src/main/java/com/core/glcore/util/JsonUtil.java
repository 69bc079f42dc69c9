/*
 * Wraps a single Gson shared through an eager singleton; Gson is thread-safe, so one instance
 * serves every thread.
 */
package com.core.glcore.util;

import com.google.gson.Gson;

import java.io.Reader;

/**
 * One shared Gson for the render core's JSON configs.
 */
public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        // Null text gives null; the Reader overload has no such check.
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public <T> T fromJson(Reader reader, Class<T> cls) {
        return gson.fromJson(reader, cls);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
