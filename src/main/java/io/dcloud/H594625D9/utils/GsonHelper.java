package io.dcloud.H594625D9.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonHelper {
    private static final Gson GSON = new Gson();

    /** Parses JSON text into the type the token names. */
    public static <T> T jsonToObject(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }
}
