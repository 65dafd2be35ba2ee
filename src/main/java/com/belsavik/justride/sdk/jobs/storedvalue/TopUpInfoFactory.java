/*
 * Converts cached internal top-up info into the public TopUpInfo model. It delegates payment
 * options and autoload options to two injected factories and copies the balance, minimum and
 * maximum top-up, request id and health status across unchanged.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.models.storedvalue.AutoloadOptions;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpPaymentOptions;

import org.json.JSONException;

public class TopUpInfoFactory {

    private final TopUpPaymentOptionsFactory topUpPaymentOptionsFactory;
    private final AutoloadOptionsFactory autoloadOptionsFactory;

    public TopUpInfoFactory(
        TopUpPaymentOptionsFactory topUpPaymentOptionsFactory,
        AutoloadOptionsFactory autoloadOptionsFactory
    ) {
        this.topUpPaymentOptionsFactory = topUpPaymentOptionsFactory;
        this.autoloadOptionsFactory = autoloadOptionsFactory;
    }

    /**
     * Any JSONException from the factory calls is not caught here and passes to the caller. The
     * payment options take their currency code from the current balance, so they are expressed in
     * the balance's currency.
     */
    public TopUpInfo convert(TopUpInfoInternal topUpInfoInternal) throws JSONException {
        TopUpPaymentOptions topUpPaymentOptions = topUpPaymentOptionsFactory.createTopUpPaymentOptions(
            topUpInfoInternal.getPaymentOptionsInternal(),
            topUpInfoInternal.getCurrentBalance().getCurrencyCode()
        );
        // Only the primary autoload config is converted; the result becomes the autoloadOptions of
        // TopUpInfo.
        AutoloadOptions autoloadOptions = autoloadOptionsFactory.convert(topUpInfoInternal.getPrimaryAutoloadConfig());

        return new TopUpInfo(
            topUpPaymentOptions,
            topUpInfoInternal.getCurrentBalance(),
            topUpInfoInternal.getMinimumTopUp(),
            topUpInfoInternal.getMaximumTopUp(),
            topUpInfoInternal.getTopUpRequestId(),
            topUpInfoInternal.getHealthStatus(),
            autoloadOptions
        );
    }
}
