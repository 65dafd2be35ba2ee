package com.belsavik.justride.stubs.server;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server replacement (see StubServer): stored value. Top-up instruments, top-ups (V1,
 * and V2 with 3DS, credited once the challenge is passed) that credit an account's balance at its
 * ledger position and save a new card sent with saveCard, autoloads on the AEG
 * paths, the autoload brand data, InComm barcodes and barcode tokens. The brands' rules and the
 * seed autoloads are in server/storedvalue.json.
 */
final class StoredValueEndpoints {

    private final StubServer server;
    private final PurchaseEndpoints purchases;
    private final JSONObject brands;
    private final Map<String, JSONArray> autoloadsByAccount = new HashMap<>();
    private int nextId = 1;

    private StoredValueEndpoints(final StubServer server, final PurchaseEndpoints purchases) {
        this.server = server;
        this.purchases = purchases;
        final JSONObject data = StubServer.loadData("server/storedvalue.json");
        brands = data.getJSONObject("brands");
        final JSONObject autoloads = data.getJSONObject("autoloads");
        for (final String accountId : autoloads.keySet()) {
            autoloadsByAccount.put(accountId, autoloads.getJSONArray(accountId));
        }
    }

    static void register(final StubServer server, final PurchaseEndpoints purchases) {
        final StoredValueEndpoints endpoints = new StoredValueEndpoints(server, purchases);
        server.route("GET", "/forc/v1/top-up-instruments/([^/]+)/([^/]+)", endpoints::topUpInstruments);
        server.route("POST", "/forc/v1/top-ups/([^/]+)", request -> endpoints.topUp(request, false));
        server.route("POST", "/forc/v2/top-ups/([^/]+)", request -> endpoints.topUp(request, true));
        server.route("GET", "/forc/v1/barcode-tokens/([^/]+)/([^/]+)", endpoints::barcodeToken);
        server.route("GET", "/brand-data/([^/]+)/autoload", endpoints::autoloadBrandData);
        server.route("POST", "/incomm/v1/barcodes/([^/]+)", endpoints::inCommBarcode);
        server.route("GET", "/aeg/([^/]+)/accounts/([^/]+)/autoloads",
                request -> endpoints.aeg(request, endpoints::getAutoloads));
        server.route("POST", "/aeg/([^/]+)/accounts/([^/]+)/autoloads",
                request -> endpoints.aeg(request, endpoints::createAutoload));
        server.route("PUT", "/aeg/([^/]+)/accounts/([^/]+)/autoloads/([^/]+)",
                request -> endpoints.aeg(request, endpoints::updateAutoload));
        server.route("DELETE", "/aeg/([^/]+)/accounts/([^/]+)/autoloads/([^/]+)",
                request -> endpoints.aeg(request, endpoints::deleteAutoload));
    }

    private Response topUpInstruments(final Request request) {
        final JSONObject brand = brands.optJSONObject(request.group(1));
        final JSONObject account = server.accounts().get(request.group(2));
        if (brand == null || account == null) {
            return Response.error(404, brand == null ? "BRAND_NOT_FOUND" : "ACCOUNT_NOT_FOUND");
        }
        final JSONArray items = new JSONArray();
        for (final Object option : brand.getJSONArray("paymentOptions")) {
            final JSONObject item = new JSONObject(option.toString());
            if ("CASH".equals(item.getString("type"))) {
                item.put("url", "https://" + server.host() + "/incomm/v1/barcodes/" + request.group(1));
            }
            items.put(item);
        }
        for (final Object card : account.getJSONArray("savedCards")) {
            items.put(new JSONObject().put("type", "SAVED_CARD").put("card", card));
        }
        final JSONObject pot = new JSONObject()
                .put("amount", account.getLong("balance"))
                .put("currencyCode", account.getString("currencyCode"))
                .put("topUpRestrictions", new JSONObject()
                        .put("min", brand.getJSONObject("topUpRestrictions").getLong("min"))
                        .put("max", maximumTopUp(brand, account)));
        return Response.json(200, new JSONObject().put("items", items).put("topUpInfo", new JSONObject()
                .put("ledgerPosition", account.getString("ledgerPosition"))
                .put("healthStatus", account.getLong("balance") < 0 ? "NEGATIVE_BALANCE" : "HEALTHY")
                .put("pots", new JSONObject().put("primary", pot))));
    }

    /** The brand's maximum top-up, less what would take the balance past the brand's maximum balance. */
    private static long maximumTopUp(final JSONObject brand, final JSONObject account) {
        final long room = brand.getLong("maxBalance") - account.getLong("balance");
        return Math.max(0, Math.min(brand.getJSONObject("topUpRestrictions").getLong("max"), room));
    }

    /**
     * A V1 body holds the amount and payments itself; a V2 body holds them in its authRequest. A
     * 3DS card answers ACTION_REQUIRED on V2, and the balance is credited by a SUCCESS or once the
     * challenge is passed.
     */
    private Response topUp(final Request request, final boolean v2) {
        final JSONObject brand = brands.optJSONObject(request.group(1));
        final JSONObject body = request.json();
        final JSONObject account = server.accounts().get(body.getString("accountId"));
        if (brand == null || account == null) {
            return Response.error(404, brand == null ? "BRAND_NOT_FOUND" : "ACCOUNT_NOT_FOUND");
        }
        if (!account.getString("ledgerPosition").equals(body.getString("ledgerPosition"))) {
            return Response.error(409, "SVA_ALTERED");
        }
        final JSONObject auth = v2 ? body.getJSONObject("authRequest") : body;
        final long amount = auth.getJSONObject("amount").getLong("amount");
        if (!account.getString("currencyCode").equals(auth.getJSONObject("amount").getString("currencyCode"))
                || amount < brand.getJSONObject("topUpRestrictions").getLong("min")
                || amount > maximumTopUp(brand, account)) {
            return Response.error(400, "INVALID_TOP_UP_AMOUNT");
        }
        final JSONObject payment = auth.getJSONArray("payments").getJSONObject(0);
        final String purchaseId = "TU-" + nextId++;
        final JSONObject answer = new JSONObject().put("purchaseId", purchaseId)
                .put("requestReference", auth.getString("requestReference"));
        final String refusal = PurchaseEndpoints.cardRefusal(account, payment);
        if (refusal != null) {
            return Response.json(200, answer.put("error", refusal).put("outcome", "FAILURE"));
        }
        final JSONObject transaction = new JSONObject().put("merchantReference", "MR-" + purchaseId);
        final Runnable credit = () -> {
            account.put("balance", account.getLong("balance") + amount);
            account.put("ledgerPosition", String.valueOf(Long.parseLong(account.getString("ledgerPosition")) + 1));
            if ("AUTOLOAD".equals(body.getString("reason")) && !body.optBoolean("autoloadEnrolment")) {
                updateActiveAutoloadAmount(account, auth.getJSONObject("amount"));
            }
            purchases.saveNewCard(account, payment);
        };
        if (v2 && PurchaseEndpoints.needs3DS(payment)) {
            purchases.addChallenge(transaction, payment);
            purchases.awaitChallenges(List.of(transaction), credit);
            return Response.json(200, answer.put("outcome", "ACTION_REQUIRED")
                    .put("transactions", new JSONArray().put(transaction.put("outcome", "ACTION_REQUIRED"))));
        }
        credit.run();
        return Response.json(200, answer.put("outcome", "SUCCESS")
                .put("balance", account.getLong("balance"))
                .put("currencyCode", account.getString("currencyCode"))
                .put(v2 ? "transactions" : "paymentReferences", new JSONArray().put(transaction.put("outcome", "SUCCESS"))));
    }

    /** An autoload top-up that enrols nothing sets the amount of the account's oldest active autoload. */
    private void updateActiveAutoloadAmount(final JSONObject account, final JSONObject amount) {
        JSONObject oldest = null;
        for (final Object item : autoloads(account)) {
            final JSONObject autoload = (JSONObject) item;
            if ("ACTIVE".equals(autoload.getString("status"))
                    && (oldest == null || autoload.getLong("createdAt") < oldest.getLong("createdAt"))) {
                oldest = autoload;
            }
        }
        if (oldest != null) {
            oldest.put("amount", new JSONObject().put("amount", amount.getLong("amount"))
                    .put("currencyCode", account.getString("currencyCode")))
                    .put("updatedAt", System.currentTimeMillis());
        }
    }

    /** The token changes with the ledger position, so a top-up gives a new one. */
    private Response barcodeToken(final Request request) {
        final JSONObject account = server.accounts().get(request.group(2));
        if (!brands.has(request.group(1)) || account == null) {
            return Response.error(404, "ACCOUNT_NOT_FOUND");
        }
        return Response.json(200, new JSONObject().put("barcodeToken",
                "abt-" + request.group(1) + "-" + account.getString("accountId") + "-" + account.getString("ledgerPosition")));
    }

    private Response autoloadBrandData(final Request request) {
        final JSONObject brand = brands.optJSONObject(request.group(1));
        if (brand == null || !brand.has("autoload")) {
            return Response.error(404, "NOT_FOUND");
        }
        return Response.json(200, new JSONObject().put("primary", brand.getJSONObject("autoload")));
    }

    private Response inCommBarcode(final Request request) {
        JSONObject option = null;
        final JSONObject brand = brands.optJSONObject(request.group(1));
        for (final Object item : brand == null ? new JSONArray() : brand.getJSONArray("paymentOptions")) {
            if ("INCOMM".equals(((JSONObject) item).optString("cashType"))) {
                option = (JSONObject) item;
            }
        }
        final JSONObject body = request.json();
        if (option == null || !option.getString("upc").equals(body.getString("upc"))
                || !option.getString("billerId").equals(body.getString("billerId"))) {
            return Response.error(400, "INVALID_BILLER");
        }
        final String accountId = body.getJSONObject("userIdentity").getString("accountId");
        if (!server.accounts().containsKey(accountId)) {
            return Response.error(404, "ACCOUNT_NOT_FOUND");
        }
        final long number = Math.floorMod((long) (accountId + body.getString("requestId")).hashCode(), 10_000_000_000L);
        return Response.json(200, new JSONObject()
                .put("barcode", option.getString("upc") + String.format("%010d", number))
                .put("expirationDate", System.currentTimeMillis()
                        + TimeUnit.DAYS.toMillis(brand.getLong("inCommBarcodeValidityDays"))));
    }

    private interface AegHandler {
        Response handle(Request request, JSONObject brand, JSONObject account, JSONArray autoloads);
    }

    /** AEG requests carry "Authorization: Bearer <aegToken>" of the account in their path. */
    private Response aeg(final Request request, final AegHandler handler) {
        final JSONObject brand = brands.optJSONObject(request.group(1));
        if (brand == null) {
            return Response.error(404, "BRAND_NOT_FOUND_ERROR_CODE");
        }
        final JSONObject account = server.accountByToken(request.header("Authorization"));
        if (account == null || !account.getString("accountId").equals(request.group(2))) {
            return Response.error(401, "UNAUTHORIZED");
        }
        return handler.handle(request, brand, account, autoloads(account));
    }

    private JSONArray autoloads(final JSONObject account) {
        return autoloadsByAccount.computeIfAbsent(account.getString("accountId"), id -> new JSONArray());
    }

    private Response getAutoloads(final Request request, final JSONObject brand, final JSONObject account,
            final JSONArray autoloads) {
        return Response.json(200, new JSONObject().put("autoloads", autoloads));
    }

    private Response createAutoload(final Request request, final JSONObject brand, final JSONObject account,
            final JSONArray autoloads) {
        if (!brand.has("autoload")) {
            return Response.error(400, "AUTOLOAD_NOT_CONFIGURED");
        }
        for (final Object autoload : autoloads) {
            final String status = ((JSONObject) autoload).getString("status");
            if ("ACTIVE".equals(status) || "INACTIVE".equals(status)) {
                return Response.error(409, "AUTOLOAD_ALREADY_EXISTS_ERROR_CODE");
            }
        }
        if (account.getLong("balance") < 0) {
            return Response.error(400, "NEGATIVE_BALANCE");
        }
        JSONObject mitCard = null;
        for (final Object card : account.getJSONArray("savedCards")) {
            if (((JSONObject) card).getBoolean("mitEnabled")) {
                mitCard = (JSONObject) card;
            }
        }
        if (mitCard == null) {
            return Response.error(400, "MIT_ENABLED_CARD_NOT_FOUND_ERROR_CODE");
        }
        if (YearMonth.parse(mitCard.getString("expiryDate"), DateTimeFormatter.ofPattern("MM/yy"))
                .isBefore(YearMonth.now())) {
            return Response.error(400, "MIT_ENABLED_CARD_EXPIRED_ERROR_CODE");
        }
        final JSONObject body = request.json();
        final String invalid = invalidLimits(brand, body.getJSONObject("threshold"), body.getJSONObject("amount"));
        if (invalid != null) {
            return Response.error(400, invalid);
        }
        final long now = System.currentTimeMillis();
        final JSONObject autoload = new JSONObject()
                .put("svaAutoloadId", "al-" + nextId++)
                .put("threshold", body.getJSONObject("threshold"))
                .put("amount", body.getJSONObject("amount"))
                .put("status", "ACTIVE")
                .put("createdAt", now)
                .put("updatedAt", now);
        autoloads.put(autoload);
        return Response.json(201, autoload);
    }

    private Response updateAutoload(final Request request, final JSONObject brand, final JSONObject account,
            final JSONArray autoloads) {
        final int index = indexOf(autoloads, request.group(3));
        if (index < 0) {
            return Response.error(404, "SVA_AUTOLOAD_NOT_FOUND");
        }
        if (!brand.has("autoload")) {
            return Response.error(400, "AUTOLOAD_NOT_CONFIGURED");
        }
        final JSONObject autoload = autoloads.getJSONObject(index);
        final JSONObject body = request.json();
        final String status = body.optString("status", null);
        if (body.isEmpty() || status != null && !"ACTIVE".equals(status) && !"INACTIVE".equals(status)) {
            return Response.error(400, "INVALID_SVA_AUTOLOAD_UPDATE");
        }
        if ("INACTIVE".equals(autoload.getString("status")) && !"ACTIVE".equals(status)) {
            return Response.error(403, "SVA_AUTOLOAD_UPDATE_FORBIDDEN");
        }
        final String invalid = invalidLimits(brand, body.optJSONObject("threshold"), body.optJSONObject("amount"));
        if (invalid != null) {
            return Response.error(400, invalid);
        }
        for (final String field : new String[] {"threshold", "amount", "status"}) {
            if (body.has(field)) {
                autoload.put(field, body.get(field));
            }
        }
        if ("INACTIVE".equals(status)) {
            autoload.put("deactivatedAt", System.currentTimeMillis()).put("deactivationReason", "RIDER_REQUEST");
        } else if ("ACTIVE".equals(status)) {
            autoload.remove("deactivatedAt");
            autoload.remove("deactivationReason");
        }
        return Response.json(200, autoload.put("updatedAt", System.currentTimeMillis()));
    }

    private Response deleteAutoload(final Request request, final JSONObject brand, final JSONObject account,
            final JSONArray autoloads) {
        final int index = indexOf(autoloads, request.group(3));
        if (index < 0) {
            return Response.error(404, "SVA_AUTOLOAD_NOT_FOUND");
        }
        autoloads.remove(index);
        return Response.empty(204);
    }

    private static int indexOf(final JSONArray autoloads, final String autoloadId) {
        for (int index = 0; index < autoloads.length(); index++) {
            if (autoloads.getJSONObject(index).getString("svaAutoloadId").equals(autoloadId)) {
                return index;
            }
        }
        return -1;
    }

    /** The server code for a threshold or amount (either may be absent) outside the brand's autoload config. */
    private static String invalidLimits(final JSONObject brand, final JSONObject threshold, final JSONObject amount) {
        final JSONObject config = brand.getJSONObject("autoload");
        final JSONObject limits = config.getJSONObject("limits");
        final JSONObject thresholds = config.getJSONObject("thresholds");
        if (threshold != null && (threshold.getLong("amount") < thresholds.getLong("minBalance")
                || threshold.getLong("amount") > thresholds.getLong("maxBalance"))) {
            return "INVALID_AUTOLOAD_THRESHOLD";
        }
        if (amount != null && (amount.getLong("amount") < limits.getLong("minAmount")
                || amount.getLong("amount") > limits.getLong("maxAmount"))) {
            return "INVALID_AUTOLOAD_AMOUNT";
        }
        return null;
    }
}
