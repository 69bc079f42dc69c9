package com.talvetra.medialog.api;

import java.util.HashMap;

/**
 * Request parameters or headers; a null value is kept as "".
 */
public class ParamsMap extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }
}
