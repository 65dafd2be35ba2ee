package com.belsavik.justride.sdk.error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An SDK error: a domain such as "purchase", a code within that domain, a message and the error
 * that caused it, if any.
 */
public class Error {

    @Nonnull
    private final String domain;
    @Nonnull
    private final Integer code;
    @Nullable
    private final String message;
    @Nullable
    private final Error cause;

    public Error(
            @Nonnull final String domain,
            @Nonnull final Integer code,
            @Nullable final String message,
            @Nullable final Error cause) {
        this.domain = domain;
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * True when this error or any error in its chain of causes has the given domain and code.
     */
    public boolean containsError(@Nonnull final String domain, @Nonnull final Integer code) {
        for (Error error = this; error != null; error = error.cause) {
            if (error.domain.equals(domain) && error.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    @Nonnull
    public String getDomain() {
        return domain;
    }

    @Nonnull
    public Integer getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public Error getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message + (cause != null ? " (cause: " + cause + ")" : "");
    }
}
