/*
 * Converts models to and from JSON text through one Gson instance whose Date adapters use epoch
 * milliseconds. Gson's runtime exceptions are turned into checked JSONExceptions.
 */
package com.belsavik.justride.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import java.util.Date;

import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Converts models to and from JSON with Gson. Dates are written as milliseconds since the epoch.
 * Any failure is thrown as a JSONException.
 */
public class JsonConverter {

    /**
     * A Date of 1000 ms is written as 1000 and read back with getAsLong, so a non-numeric date
     * value fails on reading.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();

    @Nullable
    public String convert(@Nullable final Object object) throws JSONException {
        try {
            return gson.toJson(object);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @Nullable
    public <T> T convert(@Nullable final String json, final Class<T> type) throws JSONException {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }
}
