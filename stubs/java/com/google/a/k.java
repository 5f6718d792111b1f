// Stand-in for Gson under the short name the app uses; the real com.google.gson parses.
package com.google.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class k {

    private final Gson gson;

    k(Gson gson) {
        this.gson = gson;
    }

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
