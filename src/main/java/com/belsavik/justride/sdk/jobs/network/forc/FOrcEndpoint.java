/*
 * Pairs each FOrc server operation with the HTTP method and base path it is sent with. Callers
 * read both values and pass them to FOrcHttpJob.makeRequest; for example, PrepareForPaymentJob
 * sends FINALISED_ORDER as a GET to its path followed by "/" plus the brand id and "/" plus the
 * order id. Versioned operations such as card purchase and top-up get one constant per version,
 * each with its own path.
 */
package com.belsavik.justride.sdk.jobs.network.forc;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The FOrc (order and payment) server's endpoints. Callers append the brand and ids to the path.
 */
public enum FOrcEndpoint {
    /**
     * PrepareForPaymentJob.getFinalisedOrder extends this path to /forc/v1/orders/B/42 for brand B
     * and order 42.
     */
    FINALISED_ORDER(HttpMethod.GET, "/forc/v1/orders"),
    SYNC_TICKETS(HttpMethod.GET, "/forc/v1/tickets"),
    PURCHASE_WITH_CARD_V1(HttpMethod.POST, "/forc/v1/purchases/card"),
    PURCHASE_WITH_CARD_V2(HttpMethod.POST, "/forc/v2/purchases/card"),
    PURCHASE_WITH_STORED_VALUE(HttpMethod.POST, "/forc/v1/purchases/stored-value"),
    REMOVE_TOKENIZED_CARD(HttpMethod.DELETE, "/forc/v1/saved-cards"),
    TOP_UP_INSTRUMENTS(HttpMethod.GET, "/forc/v1/top-up-instruments"),
    TOP_UP_V1(HttpMethod.POST, "/forc/v1/top-ups"),
    TOP_UP_V2(HttpMethod.POST, "/forc/v2/top-ups"),
    BARCODE_TOKEN(HttpMethod.GET, "/forc/v1/barcode-tokens");

    @Nonnull
    private final HttpMethod httpMethod;
    @Nonnull
    private final String path;

    FOrcEndpoint(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
        this.httpMethod = httpMethod;
        this.path = path;
    }

    @Nonnull
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    @Nonnull
    public String getPath() {
        return path;
    }
}
