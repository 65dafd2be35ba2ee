/*
 * Sends one request through HttpURLConnection. The query string is built from the parameters and
 * appended to the URL, each header is set as a request property, and a non-empty body is written
 * before the status is read. The response text, from the input stream below 400 or the error
 * stream otherwise, is decoded as UTF-8. An IOException at any step gives an Error of domain
 * "network" with code 100 instead of an HttpError.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request. A 2xx answer succeeds with its body; any other answer fails with an
 * HttpError holding the status and the "errorCode" string of the server's JSON error body.
 */
public class PlainHttpJob2 {

    @Nonnull private final String url;
    @Nonnull private final HttpMethod httpMethod;
    @Nonnull private final Map<String, String> headers;
    @Nonnull private final Map<String, String> queryParameters;
    @Nonnull private final byte[] body;

    /**
     * Package-private, so code outside this package makes jobs through Factory.create.
     */
    PlainHttpJob2(
            @Nonnull final String url,
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final Map<String, String> headers,
            @Nonnull final Map<String, String> queryParameters,
            @Nonnull final byte[] body) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.headers = headers;
        this.queryParameters = queryParameters;
        this.body = body;
    }

    @Nonnull
    public JobResult<HttpResponse> execute() {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url + getQueryString()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            // setRequestProperty replaces any earlier value for the same header name.
            headers.forEach(connection::setRequestProperty);
            // Output is enabled only for a non-empty body; an empty array means no body is written
            // at all.
            if (body.length > 0) {
                connection.setDoOutput(true);
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(body);
                }
            }
            final int statusCode = connection.getResponseCode();
            // Statuses below 400 read the normal stream and the rest read the error stream, which
            // may be null when there is no body; a null stream gives an empty string.
            final InputStream stream = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            final String responseBody = stream == null
                    ? ""
                    : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
            // Integer division picks the status class: 204 gives 2 and succeeds, possibly with an
            // empty body, while 302 gives 3 and fails as an HttpError.
            if (statusCode / 100 != 2) {
                return new JobResult<>(null, new HttpError(statusCode, getErrorCode(responseBody)));
            }
            return new JobResult<>(new HttpResponse(responseBody), null);
        } catch (IOException e) {
            return new JobResult<>(null, new Error("network", 100, e.toString(), null));
        }
    }

    @Nonnull
    private String getQueryString() {
        final StringBuilder query = new StringBuilder();
        // Parameters go in the map's iteration order; the first gets "?" and each later one "&",
        // so an empty map adds nothing. Names and values are form-encoded, so "a b" becomes "a+b".
        queryParameters.forEach((name, value) -> query
                .append(query.length() == 0 ? "?" : "&")
                .append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=')
                .append(URLEncoder.encode(value, StandardCharsets.UTF_8)));
        return query.toString();
    }

    /**
     * Returns null when the body is not a JSON object, such as an empty string, or when it has no
     * "errorCode" key.
     */
    private static String getErrorCode(@Nonnull final String responseBody) {
        try {
            return new JSONObject(responseBody).optString("errorCode", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stateless; each create makes a new job holding the given arguments as they are, without
     * copying them.
     */
    public static class Factory {

        @Nonnull
        public PlainHttpJob2 create(
                @Nonnull final String url,
                @Nonnull final HttpMethod httpMethod,
                @Nonnull final Map<String, String> headers,
                @Nonnull final Map<String, String> queryParameters,
                @Nonnull final byte[] body) {
            return new PlainHttpJob2(url, httpMethod, headers, queryParameters, body);
        }
    }
}
