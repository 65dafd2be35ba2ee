package com.belsavik.justride.stubs.server;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Part of the server replacement (see StubServer): an answer to send.
 */
public class Response {

    final int status;
    final byte[] body;

    private Response(final int status, final String body) {
        this.status = status;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    /** A JSONObject or JSONArray as the body. */
    public static Response json(final int status, final Object json) {
        return new Response(status, json.toString());
    }

    public static Response empty(final int status) {
        return new Response(status, "");
    }

    /** An error answer carrying the server's error code string. */
    public static Response error(final int status, final String errorCode) {
        return new Response(status, new JSONObject().put("errorCode", errorCode).toString());
    }
}
