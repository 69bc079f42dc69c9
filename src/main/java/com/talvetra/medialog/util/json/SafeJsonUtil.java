/*
 * Parses JSON through a lenient JsonReader with one shared Gson, turning any runtime failure into
 * null.
 */
package com.talvetra.medialog.util.json;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * Lenient parsing for bodies that strict Gson rejects; null when even that fails.
 */
public class SafeJsonUtil {

    private static final SafeJsonUtil INSTANCE = new SafeJsonUtil();
    private final Gson gson = new Gson();

    public static SafeJsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            return gson.fromJson(reader, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
