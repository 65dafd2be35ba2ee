/*
 * Lists the four HTTP verbs a request may be sent with.
 */
package com.belsavik.justride.sdk.internal.models.network;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
