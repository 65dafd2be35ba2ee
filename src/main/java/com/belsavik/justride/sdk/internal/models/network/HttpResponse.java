package com.belsavik.justride.sdk.internal.models.network;

import javax.annotation.Nonnull;

public class HttpResponse {

    private final int statusCode;
    @Nonnull
    private final String body;

    public HttpResponse(final int statusCode, @Nonnull final String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Nonnull
    public String getBody() {
        return body;
    }
}
