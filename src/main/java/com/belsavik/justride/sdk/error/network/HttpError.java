package com.belsavik.justride.sdk.error.network;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * A non-2xx answer: the HTTP status is the code, and the server's error code string is kept.
 */
public class HttpError extends Error {

    public static final int CODE_NOT_FOUND = 404;

    @Nullable
    private final String errorCode;

    public HttpError(final int httpCode, @Nullable final String errorCode) {
        super("network.http", httpCode, "HTTP " + httpCode + (errorCode != null ? " " + errorCode : ""), null);
        this.errorCode = errorCode;
    }

    @Nullable
    public String getErrorCode() {
        return errorCode;
    }
}
