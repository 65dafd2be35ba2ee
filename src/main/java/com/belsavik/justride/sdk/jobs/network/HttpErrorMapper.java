package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpError;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Maps the server's error code strings to codes of one domain. An HttpError found in the error's
 * chain whose code is mapped gives the mapped code; anything else gives 200 "Underlying network
 * error.". The original error is kept as the cause.
 */
public class HttpErrorMapper {

    @Nonnull
    private final String domain;
    @Nonnull
    private final Map<String, Integer> errorMappings;

    private HttpErrorMapper(@Nonnull final String domain, @Nonnull final Map<String, Integer> errorMappings) {
        this.domain = domain;
        this.errorMappings = errorMappings;
    }

    @Nonnull
    public Error mapError(@Nonnull final Error error) {
        for (Error current = error; current != null; current = current.getCause()) {
            if (current instanceof HttpError) {
                final Integer mappedCode = errorMappings.get(((HttpError) current).getErrorCode());
                if (mappedCode != null) {
                    return new Error(domain, mappedCode, ((HttpError) current).getErrorCode(), error);
                }
            }
        }
        return new Error(domain, 200, "Underlying network error.", error);
    }

    public static class Builder {

        @Nonnull
        private final String domain;
        @Nonnull
        private final Map<String, Integer> errorMappings = new HashMap<>();

        public Builder(@Nonnull final String domain) {
            this.domain = domain;
        }

        @Nonnull
        public Builder addErrorMapping(@Nonnull final String serverErrorCode, final int sdkErrorCode) {
            errorMappings.put(serverErrorCode, sdkErrorCode);
            return this;
        }

        @Nonnull
        public HttpErrorMapper build() {
            return new HttpErrorMapper(domain, errorMappings);
        }
    }
}
