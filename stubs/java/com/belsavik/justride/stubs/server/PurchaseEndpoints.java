/*
 * register builds one instance and routes each path to a handler; handlers share its orders,
 * ledger snapshots, open challenges and one counter behind every generated reference, and change
 * the account objects from server.accounts() in place. A card payment passes checkAmounts, then
 * cardRefusal per payment until the first error; 3DS cards get a challenge, and awaitChallenges
 * runs ticket issue and card saving at once or, through a shared pending set, when passChallenge
 * clears the last one. A stored-value payment must quote the account's current ledger position.
 */
package com.belsavik.justride.stubs.server;

import java.lang.module.ModuleDescriptor;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server replacement (see StubServer): finalised orders, their payment by card (V1;
 * V2 with 3DS) or from a stored value account, the tickets a paid order issues, the ticket sync
 * and saved-card removal. Orders and the cards' behaviour (declines, 3DS) come from
 * server/orders.json; any card not listed there is approved. A new card paid with saveCard is
 * added to the account's saved cards. It also stands in for the card issuers' 3DS challenge pages
 * (acsUrl), which complete a challenged payment once the rider has passed the challenge.
 */
final class PurchaseEndpoints {

    private static final JSONObject CARDS = StubServer.loadData("server/orders.json").getJSONObject("cards");

    private final StubServer server;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** The ledger position each account's order was finalised at, by "orderId/accountId". */
    private final Map<String, String> ledgerSnapshots = new HashMap<>();
    /** The challenges not passed yet, by merchant reference. */
    private final Map<String, Challenge> challenges = new HashMap<>();
    private int counter;

    private PurchaseEndpoints(final StubServer server) {
        this.server = server;
        for (final Object order : StubServer.loadData("server/orders.json").getJSONArray("orders")) {
            orders.put(((JSONObject) order).getString("finalisedOrderId"), (JSONObject) order);
        }
    }

    static PurchaseEndpoints register(final StubServer server) {
        final PurchaseEndpoints endpoints = new PurchaseEndpoints(server);
        server.route("GET", "/forc/v1/orders/([^/]+)/([^/]+)", endpoints::order);
        server.route("POST", "/forc/v1/purchases/card/([^/]+)", request -> endpoints.payByCard(request, false));
        server.route("POST", "/forc/v2/purchases/card/([^/]+)", request -> endpoints.payByCard(request, true));
        server.route("POST", "/forc/v1/purchases/stored-value/([^/]+)", endpoints::payWithStoredValue);
        server.route("DELETE", "/forc/v1/saved-cards/([^/]+)/([^/]+)/([^/]+)", endpoints::removeSavedCard);
        server.route("GET", "/forc/v1/tickets/([^/]+)/([^/]+)", endpoints::syncTickets);
        server.route("POST", "/acs/([^/]+)", endpoints::passChallenge);
        return endpoints;
    }

    /** The order as finalised for the account of the X-Account-Id header, or for a guest. */
    private Response order(final Request request) {
        final JSONObject order = orders.get(request.group(2));
        if (order == null || !order.getString("brandId").equals(request.group(1))) {
            return Response.error(404, "ORDER_NOT_FOUND");
        }
        final JSONObject answer = new JSONObject(order, "finalisedOrderId", "paymentDue", "lineItems",
                "originStation", "destinationStation", "multiLegJourneyId", "expiryDate");
        final JSONArray options = new JSONArray();
        if (order.has("newCard")) {
            options.put(new JSONObject(order.getJSONObject("newCard").toMap()).put("type", "NEW_CARD"));
        }
        if (order.optBoolean("googlePay")) {
            options.put(new JSONObject().put("type", "GOOGLE_PAY"));
        }
        if (order.has("minimumSplitPaymentAmount")) {
            options.put(new JSONObject().put("type", "SPLIT_PAYMENT")
                    .put("minimumSplitPaymentAmount", order.getLong("minimumSplitPaymentAmount")));
        }
        final JSONObject account = server.accounts().get(request.header("X-Account-Id"));
        if (account != null) {
            for (final Object card : account.getJSONArray("savedCards")) {
                options.put(new JSONObject().put("type", "SAVED_CARD").put("card", card));
            }
            answer.put("storedValueLedgerPosition", ledgerSnapshots.computeIfAbsent(
                    order.getString("finalisedOrderId") + "/" + account.getString("accountId"),
                    key -> account.getString("ledgerPosition")));
        }
        return Response.json(200, answer.put("paymentOptionItems", options));
    }

    /** V1 body: the request itself; V2 body: products and authRequest. Refusals answer 200 with "error". */
    private Response payByCard(final Request request, final boolean v2) {
        final JSONObject body = request.json();
        final JSONObject order = orderOf(body.getJSONObject("products"));
        if (order == null || !fullBrandId(order).equals(request.group(1))) {
            return Response.error(404, "ORDER_NOT_FOUND");
        }
        final JSONObject auth = v2 ? body.getJSONObject("authRequest") : body;
        final JSONObject account = server.accounts().get(auth.getJSONObject("userIdentity").optString("accountId"));
        final JSONArray payments = auth.getJSONArray("payments");
        String error = order.optBoolean("paid") ? "ORDER_ALREADY_PAID" : checkAmounts(order, auth, payments);
        final JSONArray transactions = new JSONArray();
        final List<JSONObject> challenged = new ArrayList<>();
        for (int i = 0; i < payments.length() && error == null; i++) {
            final JSONObject payment = payments.getJSONObject(i);
            final JSONObject transaction = new JSONObject().put("merchantReference", "mr-" + ++counter);
            error = cardRefusal(account, payment);
            if (error != null) {
                transaction.put("outcome", "FAILURE");
            } else if (needs3DS(payment)) {
                addChallenge(transaction, payment);
                transaction.put("outcome", "ACTION_REQUIRED");
                challenged.add(transaction);
            } else {
                transaction.put("outcome", "SUCCESS");
            }
            transactions.put(transaction);
        }
        final JSONObject answer = new JSONObject().put("requestReference", auth.getString("requestReference"));
        if (error != null) {
            answer.put("outcome", "FAILURE").put("error", error);
        } else {
            answer.put("outcome", challenged.isEmpty() ? "SUCCESS" : "ACTION_REQUIRED").put("purchaseId", "pur-" + ++counter);
            awaitChallenges(challenged, () -> {
                issueTickets(order, account);
                for (final Object payment : payments) {
                    saveNewCard(account, (JSONObject) payment);
                }
            });
        }
        if (v2) {
            return Response.json(200, answer.put("transactions", transactions));
        }
        final JSONArray references = new JSONArray();
        for (final Object transaction : transactions) {
            references.put(new JSONObject().put("merchantReference", ((JSONObject) transaction).get("merchantReference")));
        }
        return Response.json(200, answer.put("paymentReferences", references));
    }

    private Response payWithStoredValue(final Request request) {
        final JSONObject body = request.json();
        final JSONObject order = orderOf(body.getJSONObject("paymentProducts"));
        if (order == null || !fullBrandId(order).equals(request.group(1))) {
            return Response.error(404, "ORDER_NOT_FOUND");
        }
        final JSONObject account = server.accounts().get(body.getString("svaId"));
        if (account == null) {
            return Response.error(404, "ACCOUNT_NOT_FOUND");
        }
        if (order.optBoolean("paid")) {
            return Response.error(409, "ORDER_ALREADY_PAID");
        }
        final String ledgerPosition = account.getString("ledgerPosition");
        if (!ledgerPosition.equals(body.getString("ledgerPosition"))) {
            // The order is finalised again at the current position on the next request.
            ledgerSnapshots.remove(order.getString("finalisedOrderId") + "/" + account.getString("accountId"));
            return Response.error(409, "SVA_ALTERED");
        }
        final long price = body.getJSONObject("price").getLong("amount");
        if (price != order.getJSONObject("paymentDue").getLong("amount")) {
            return Response.error(400, "AMOUNT_MISMATCH");
        }
        if (account.getLong("balance") < price) {
            return Response.error(402, "SVA_INSUFFICIENT_FUNDS");
        }
        account.put("balance", account.getLong("balance") - price)
                .put("ledgerPosition", String.valueOf(Long.parseLong(ledgerPosition) + 1));
        issueTickets(order, account);
        return Response.json(200, new JSONObject().put("svaPurchaseId", "sva-" + ++counter));
    }

    private Response removeSavedCard(final Request request) {
        final JSONObject account = server.accounts().get(request.group(2));
        if (account == null) {
            return Response.error(404, "ACCOUNT_NOT_FOUND");
        }
        final JSONArray cards = account.getJSONArray("savedCards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("savedToken").equals(request.group(3))) {
                cards.remove(i);
                return Response.empty(204);
            }
        }
        return Response.error(404, "CARD_NOT_FOUND");
    }

    /** The account's ticket ids, with a new sync session token each time. */
    private Response syncTickets(final Request request) {
        final JSONObject account = server.accounts().get(request.group(2));
        if (account == null) {
            return Response.error(404, "ACCOUNT_NOT_FOUND");
        }
        return Response.json(200, new JSONObject()
                .put("ticketIds", account.optJSONArray("ticketIds") == null ? new JSONArray() : account.get("ticketIds"))
                .put("syncSessionToken", "sync-" + ++counter));
    }

    /**
     * Why one payment ({amount, paymentModel, auth3DSOptions}) is refused by the data's card rules,
     * or null: a saved card must be the account's, a 3DS card needs a 3DS version the app supports.
     */
    static String cardRefusal(final JSONObject account, final JSONObject payment) {
        final JSONObject model = payment.getJSONObject("paymentModel");
        if (model.has("token") && (account == null || !hasSavedCard(account, model.getString("token")))) {
            return "CARD_NOT_FOUND";
        }
        final JSONObject rule = cardRule(payment);
        if (rule.has("error")) {
            return rule.getString("error");
        }
        return needs3DS(payment) && supported3DSVersion(payment) == null ? "THREE_DS_REQUIRED" : null;
    }

    static boolean needs3DS(final JSONObject payment) {
        return cardRule(payment).optBoolean("threeDS");
    }

    /** Adds the challenge of the newest 3DS version the payment supports to its transaction. */
    void addChallenge(final JSONObject transaction, final JSONObject payment) {
        final String reference = transaction.getString("merchantReference");
        final String version = supported3DSVersion(payment);
        transaction.put("threeDSVersion", version).put("acsUrl", "https://" + server.host() + "/acs/" + reference);
        if (version.startsWith("2.")) {
            transaction.put("creq", "creq-" + reference);
        } else {
            transaction.put("paReq", "pareq-" + reference).put("md", reference);
        }
    }

    /**
     * Runs the payment's completion now when nothing was challenged, otherwise once the rider has
     * passed every one of these challenges.
     */
    void awaitChallenges(final List<JSONObject> challenged, final Runnable completion) {
        final Set<String> pending = new HashSet<>();
        for (final JSONObject transaction : challenged) {
            pending.add(transaction.getString("merchantReference"));
            challenges.put(transaction.getString("merchantReference"), new Challenge(transaction, pending, completion));
        }
        if (pending.isEmpty()) {
            completion.run();
        }
    }

    /**
     * The issuer's challenge page, posted to once the rider has passed it: a form with the creq,
     * or the paReq and md, of the challenge made for this merchant reference.
     */
    private Response passChallenge(final Request request) {
        final Challenge challenge = challenges.get(request.group(1));
        if (challenge == null) {
            return Response.error(404, "CHALLENGE_NOT_FOUND");
        }
        final Map<String, String> form = new HashMap<>();
        for (final String field : request.body().split("&")) {
            final String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                    pair.length < 2 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        for (final String field : new String[] {"creq", "paReq", "md"}) {
            if (challenge.transaction.has(field) && !challenge.transaction.getString(field).equals(form.get(field))) {
                return Response.error(400, "CHALLENGE_MISMATCH");
            }
        }
        challenges.remove(request.group(1));
        challenge.pending.remove(request.group(1));
        if (challenge.pending.isEmpty()) {
            challenge.completion.run();
        }
        return Response.empty(200);
    }

    /** A new card sent with saveCard joins the signed-in account's saved cards once it has paid. */
    void saveNewCard(final JSONObject account, final JSONObject payment) {
        final JSONObject card = payment.getJSONObject("paymentModel");
        if (account == null || !card.optBoolean("saveCard") || !card.has("pan")) {
            return;
        }
        final String pan = card.getString("pan");
        account.getJSONArray("savedCards").put(new JSONObject()
                .put("cardType", pan.startsWith("4") ? "VISA" : pan.startsWith("5") ? "MASTERCARD" : "OTHER")
                .put("expiryDate", card.getString("expiryDate"))
                .put("lastFour", pan.substring(pan.length() - 4))
                .put("savedToken", "tok-" + ++counter)
                .put("requiredFields", new JSONArray())
                .put("editableFields", new JSONArray().put("label"))
                .put("missingFields", new JSONArray())
                .put("countriesRequiringState", new JSONObject())
                .put("mitEnabled", card.optBoolean("merchantInitiatedPayments")));
    }

    /** The newest 1.x or 2.x version the payment's 3DS options list, or null when they list none. */
    private static String supported3DSVersion(final JSONObject payment) {
        final JSONObject options = payment.optJSONObject("auth3DSOptions");
        final JSONArray versions = options == null ? null : options.optJSONArray("supportedVersions");
        String newest = null;
        for (final Object version : versions == null ? new JSONArray() : versions) {
            final String listed = version.toString();
            if (listed.matches("[12]\\..*") && (newest == null
                    || ModuleDescriptor.Version.parse(listed).compareTo(ModuleDescriptor.Version.parse(newest)) > 0)) {
                newest = listed;
            }
        }
        return newest;
    }

    private static JSONObject cardRule(final JSONObject payment) {
        final JSONObject model = payment.getJSONObject("paymentModel");
        final String card = model.optString("token", model.optString("pan", model.optString("googlePayToken")));
        return CARDS.has(card) ? CARDS.getJSONObject(card) : new JSONObject();
    }

    /** The parts must add up to the payment due; two parts need split options and their minimum. */
    private static String checkAmounts(final JSONObject order, final JSONObject auth, final JSONArray payments) {
        final long due = order.getJSONObject("paymentDue").getLong("amount");
        long sum = 0;
        for (int i = 0; i < payments.length(); i++) {
            final long amount = payments.getJSONObject(i).getLong("amount");
            if (payments.length() > 1 && amount < order.optLong("minimumSplitPaymentAmount", Long.MAX_VALUE)) {
                return "SPLIT_PAYMENT_NOT_ALLOWED";
            }
            sum += amount;
        }
        return sum == due && auth.getJSONObject("amount").getLong("amount") == due ? null : "AMOUNT_MISMATCH";
    }

    /** One ticket per line item unit, added to the account's tickets (a guest's come by email). */
    private void issueTickets(final JSONObject order, final JSONObject account) {
        order.put("paid", true);
        int number = 0;
        for (final Object lineItem : order.getJSONArray("lineItems")) {
            for (int i = 0; i < ((JSONObject) lineItem).getInt("quantity"); i++) {
                final String ticketId = order.getString("finalisedOrderId") + "-t" + ++number;
                order.append("ticketIds", ticketId);
                if (account != null) {
                    account.append("ticketIds", ticketId);
                }
            }
        }
    }

    /** The order a request's products belong to, found by its first line item. */
    private JSONObject orderOf(final JSONObject products) {
        final String lineItemId = products.getJSONArray("lineItems").getJSONObject(0).getString("lineItemId");
        for (final JSONObject order : orders.values()) {
            if (order.getJSONArray("lineItems").getJSONObject(0).getString("lineItemId").equals(lineItemId)) {
                return order;
            }
        }
        return null;
    }

    private static String fullBrandId(final JSONObject order) {
        final JSONObject product = order.getJSONArray("lineItems").getJSONObject(0).getJSONObject("product");
        return order.getString("brandId") + (product.has("subBrandId") ? "-" + product.getString("subBrandId") : "");
    }

    private static boolean hasSavedCard(final JSONObject account, final String savedToken) {
        for (final Object card : account.getJSONArray("savedCards")) {
            if (((JSONObject) card).getString("savedToken").equals(savedToken)) {
                return true;
            }
        }
        return false;
    }

    private static class Challenge {
        final JSONObject transaction;
        final Set<String> pending;
        final Runnable completion;

        Challenge(final JSONObject transaction, final Set<String> pending, final Runnable completion) {
            this.transaction = transaction;
            this.pending = pending;
            this.completion = completion;
        }
    }
}
