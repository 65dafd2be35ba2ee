/*
 * A "json" domain error that always has code 100 and no cause.
 */
package com.belsavik.justride.sdk.error.json;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nullable;

public class JsonError extends Error {

    public JsonError(@Nullable final String message) {
        super("json", 100, message, null);
    }
}
