/*
 * Carries a response body as one final string that is set by the constructor and read back
 * unchanged through getBody.
 */
package com.belsavik.justride.sdk.internal.models.network;

import javax.annotation.Nonnull;

/**
 * A successful answer's body.
 */
public class HttpResponse {

    @Nonnull
    private final String body;

    public HttpResponse(@Nonnull final String body) {
        this.body = body;
    }

    @Nonnull
    public String getBody() {
        return body;
    }
}
