package com.belsavik.justride.sdk.jobs.network;

/**
 * Standard HTTP status codes, limited to those the SDK refers to.
 */
public class HttpStatusCodes {

    // 2xx Success codes
    public static final int OK = 200;
    public static final int CREATED = 201;
    public static final int NO_CONTENT = 204;

    // 3xx Redirection codes
    public static final int NOT_MODIFIED = 304;

    // 4xx Client Error
    public static final int BAD_REQUEST = 400;

    public static final int CONFLICT = 409;
}
