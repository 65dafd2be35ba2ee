/*
 * Checks that request, response and cache models compare by value. Each model is built twice from
 * equal but separate values, and the two copies must be equal and have equal hash codes. A third
 * copy differs in exactly one value nested deep inside it and must be unequal, which proves that
 * equality reaches into nested lists and objects. Helpers build those nested graphs, and each
 * takes the one value that varies as its parameter.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.justride.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.storedvalue.GetAutoloadsResponseCache;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.ExternalPaymentRequestBody;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.justride.sdk.models.purchase.PaymentProducts;
import com.belsavik.justride.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/** Requests, responses and caches built twice from equal values are equal, down to what they hold. */
class ModelEqualityTest {

    /**
     * One converter serves every helper; AutoloadConfig and GetAutoloadsResponse are built from
     * JSON text, so those checks also rest on how it parses.
     */
    private static final JsonConverter JSON = new JsonConverter();

    /**
     * make is called twice so each call builds a new graph. assertNotSame catches a supplier that
     * returns a shared instance, which would let the equality check pass for identity alone. Equal
     * objects need equal hash codes to behave in maps and sets. differing is compared with the
     * first object only.
     */
    private static void assertEqualByValue(final Supplier<Object> make, final Object differing) {
        final Object first = make.get();
        final Object second = make.get();
        assertNotSame(first, second);
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertNotEquals(first, differing);
    }

    /**
     * Only the line item's quantity varies, so products(2) and products(3) differ in one value
     * inside a list inside the object.
     */
    private static PaymentProducts products(final int quantity) {
        return new PaymentProducts(101, 205, List.of(new LineItem("li-1", new LineItemProduct("day", "bus"),
                quantity, new Price("GBP", 500))), null, "2026-12-17T10:00:00Z", "mlj-1", null, null);
    }

    /**
     * The version lands in the first payment's 3DS options, so payments("2.1.0") and
     * payments("2.2.0") differ only there.
     */
    private static List<Payment> payments(final String version) {
        return List.of(
                new Payment(600, new NewCard("Ada", null, null, "4111111111111111", "12/30", "123", null, null,
                        null, "AB1 2CD", "GB", true, false), new Auth3DSOptions(List.of(version))),
                new Payment(400, new GooglePay("gpay", "Ada", "1 Road", "Town", "ST", "AB1 2CD", "GB"), null),
                new Payment(0, new SavedCard("tok-ada-visa", null), null));
    }

    /**
     * The parameter reaches the result through limits.minAmount of the converted AutoloadConfig,
     * so 1000 against 1100 checks that equality covers a converted object.
     */
    private static TopUpInfoInternal topUpInfo(final long minimumAutoloadAmount) {
        final PaymentOptionsInternal options = new PaymentOptionsInternal(
                new NewCardPaymentOption(Map.of("US", List.of("CA")), List.of("fullPAN")),
                List.of(new Card("VISA", "12/29", null, "1111", "tok-ada-visa", List.of(), List.of("label"),
                        List.of(), Map.of(), true)),
                true,
                List.of(new CashPaymentOptionInternal("INCOMM", "799366289994", "metro-incomm",
                        new Money(1000, "GBP"), new Money(50000, "GBP"), "https://localhost/incomm")),
                new SplitPaymentOptions(100));
        // With 1000, the text reads {"limits": {"minAmount": 1000, "maxAmount": 5000}, ...}.
        final AutoloadConfig autoloadConfig = JSON.convert("{\"limits\": {\"minAmount\": " + minimumAutoloadAmount
                + ", \"maxAmount\": 5000}, \"thresholds\": {\"minBalance\": 500, \"maxBalance\": 2000}}",
                AutoloadConfig.class);
        return new TopUpInfoInternal(options, new Money(1500, "GBP"), new Money(500, "GBP"),
                new Money(10000, "GBP"), "req-1", "7", "HEALTHY", autoloadConfig);
    }

    /**
     * amount fills the autoload's amount in the JSON response; the account id and the last
     * argument stay the same for every call.
     */
    private static GetAutoloadsResponseCache cache(final long amount) {
        final GetAutoloadsResponseCache cache = new GetAutoloadsResponseCache();
        cache.setCache(JSON.convert("{\"autoloads\": [{\"svaAutoloadId\": \"al-1\", \"threshold\": {\"amount\": 500,"
                + " \"currencyCode\": \"GBP\"}, \"amount\": {\"amount\": " + amount + ", \"currencyCode\": \"GBP\"},"
                + " \"status\": \"ACTIVE\", \"createdAt\": 1700000000000}]}", GetAutoloadsResponse.class), "acc-ada", 5);
        return cache;
    }

    @Test
    void equalValuesMakeEqualObjectsAndOneDifferingFieldUnequalOnes() {
        final UserIdentity ada = new UserIdentity("app-1", "acc-ada");
        final Price price = new Price("GBP", 1000);
        // make builds fresh UserIdentity and Price objects while the differing object reuses ada
        // and price, so it matches in every value except products(3). This also shows that
        // equality compares values and not instances.
        assertEqualByValue(() -> new ExternalPaymentRequestBody(new UserIdentity("app-1", "acc-ada"), "ref-1",
                new Price("GBP", 1000), products(2)), new ExternalPaymentRequestBody(ada, "ref-1", price, products(3)));
        // Only the first payment's supported 3DS version differs.
        assertEqualByValue(() -> new PurchaseRequestV1(new Price("GBP", 1000), "Order", payments("2.1.0"),
                products(2), "ref-1", new UserIdentity("app-1", "acc-ada")),
                new PurchaseRequestV1(price, "Order", payments("2.2.0"), products(2), "ref-1", ada));
        // Only the price's amount differs: 999 against 1000.
        assertEqualByValue(() -> new StoredValuePurchaseRequest("7", new Price("GBP", 1000), products(2), "PURCHASE",
                "acc-ada", new UserIdentity("app-1", "acc-ada")),
                new StoredValuePurchaseRequest("7", new Price("GBP", 999), products(2), "PURCHASE", "acc-ada", ada));
        // Only the payment reference inside the list differs.
        assertEqualByValue(() -> new PurchaseResponseV1(null, "SUCCESS", List.of(new PaymentReference("mr-1")),
                "pur-1", "ref-1"),
                new PurchaseResponseV1(null, "SUCCESS", List.of(new PaymentReference("mr-2")), "pur-1", "ref-1"));
        assertEqualByValue(() -> new TopUpVariables("app-1", "acc-ada", "ada@example.com", topUpInfo(1000)),
                new TopUpVariables("app-1", "acc-ada", "ada@example.com", topUpInfo(1100)));
        assertEqualByValue(() -> cache(2000), cache(2500));
        // An empty list must not equal a list holding one default Product.
        assertEqualByValue(() -> new ProductLookupResponse(List.of(new Product())), new ProductLookupResponse(List.of()));
        final ProductLookupRequest.Factory factory = new ProductLookupRequest.Factory();
        // List equality compares elements and not the list class, so the ArrayList built here may
        // equal any list with the same keys in the same order.
        assertEqualByValue(() -> factory.createWithSelectionKeys(new ArrayList<>(List.of("zone-1", "adult"))),
                factory.createWithSelectionKeys(List.of("zone-2")));
    }
}
