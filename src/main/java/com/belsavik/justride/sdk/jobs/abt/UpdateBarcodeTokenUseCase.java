/*
 * Runs three steps in order and stops at the first failure. It reads the signed-in account from
 * the login status, requests that account's token from the barcode token endpoint for this brand,
 * and writes the token to file storage. Each failure comes back as a JobResult with a null
 * success. A token is returned only after it has been written, so the caller never holds a token
 * the storage lacks.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in account's barcode token afresh and keeps it in the app's storage, since a
 * change of balance changes the token.
 */
public class UpdateBarcodeTokenUseCase {

    /**
     * Folder and file the token is written to. Both are package-private, so other classes in this
     * package can refer to the same location.
     */
    static final String FOLDER = "abt";
    static final String FILE_NAME = "barcode_token";

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final FOrcHttpJob fOrcHttpJob;
    @Nonnull
    private final PlatformFileStorage platformFileStorage;
    @Nonnull
    private final String brandId;

    public UpdateBarcodeTokenUseCase(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final FOrcHttpJob fOrcHttpJob,
            @Nonnull final PlatformFileStorage platformFileStorage,
            @Nonnull final String brandId) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.fOrcHttpJob = fOrcHttpJob;
        this.platformFileStorage = platformFileStorage;
        this.brandId = brandId;
    }

    /**
     * Answers with the token kept.
     */
    @Nonnull
    public JobResult<String> updateBarcodeToken() {
        // The login status answer carries the account. A null account means no one is signed in,
        // and no request is made.
        final UserAccount userAccount = getLoginStatusUseCase.execute().getSuccess().getUserAccount();
        if (userAccount == null) {
            return new JobResult<>(null, new Error("authentication", 102, "No one is signed in.", null));
        }
        final FOrcEndpoint endpoint = FOrcEndpoint.BARCODE_TOKEN;
        // The path is built as the endpoint path, then brand id, then account id. For example,
        // brand "demo" and account "42" give getPath() + "/demo/42".
        final JobResult<String> result = fOrcHttpJob.makeRequest(
                endpoint.getHttpMethod(),
                endpoint.getPath() + "/" + brandId + "/" + userAccount.getAccountId());
        if (result.hasFailed()) {
            // Passes the HTTP job's error through unchanged. This happens before any parsing is
            // attempted.
            return new JobResult<>(null, result.getFailure());
        }
        final String barcodeToken;
        try {
            // Reads the barcodeToken field of the body. A body that is not a JSON object, or that
            // lacks the field, makes org.json throw JSONException.
            barcodeToken = new JSONObject(result.getSuccess()).getString("barcodeToken");
        } catch (final JSONException e) {
            // Turns the parse failure into a JsonError carrying the exception message, so no
            // exception escapes this method.
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
        // The write happens before the token is returned. A storage failure is reported instead of
        // the token, so nothing unsaved is handed back.
        final Result<Void> writeResult = platformFileStorage.write(FOLDER, FILE_NAME, barcodeToken);
        if (writeResult.hasFailed()) {
            return new JobResult<>(null, writeResult.getFailure());
        }
        return new JobResult<>(barcodeToken, null);
    }
}
