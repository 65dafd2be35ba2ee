package com.belsavik.justride.stubs.server;

import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * Part of the server replacement (see StubServer): a request, with the groups its route matched.
 */
public class Request {

    private final Matcher matcher;
    private final Headers headers;
    private final byte[] body;

    Request(final Matcher matcher, final Headers headers, final byte[] body) {
        this.matcher = matcher;
        this.headers = headers;
        this.body = body;
    }

    public String group(final int group) {
        return matcher.group(group);
    }

    public String header(final String name) {
        return headers.getFirst(name);
    }

    public byte[] bytes() {
        return body;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JSONObject json() {
        return new JSONObject(body());
    }
}
