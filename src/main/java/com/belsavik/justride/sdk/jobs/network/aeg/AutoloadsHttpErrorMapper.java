/*
 * Translates a server error-code string from an autoloads request into an AutoloadsError carrying
 * an SDK numeric code. The HTTP status and the original string are kept in a nested HttpError.
 * mapHttpError holds no state, so one instance can be shared freely.
 */
package com.belsavik.justride.sdk.jobs.network.aeg;

import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.error.storedvalue.AutoloadsError;

public class AutoloadsHttpErrorMapper {

    /**
     * These values are matched exactly, case-sensitively, against the error code sent by the
     * server.
     */
    private static final String AUTOLOAD_ALREADY_EXISTS_ERROR_CODE = "AUTOLOAD_ALREADY_EXISTS_ERROR_CODE";
    private static final String NEGATIVE_BALANCE = "NEGATIVE_BALANCE";
    private static final String AUTOLOAD_NOT_CONFIGURED = "AUTOLOAD_NOT_CONFIGURED";
    private static final String MIT_ENABLED_CARD_EXPIRED_ERROR_CODE = "MIT_ENABLED_CARD_EXPIRED_ERROR_CODE";
    private static final String MIT_ENABLED_CARD_NOT_FOUND_ERROR_CODE = "MIT_ENABLED_CARD_NOT_FOUND_ERROR_CODE";
    private static final String BRAND_NOT_FOUND_ERROR_CODE = "BRAND_NOT_FOUND_ERROR_CODE";
    private static final String SVA_AUTOLOAD_NOT_FOUND = "SVA_AUTOLOAD_NOT_FOUND";
    private static final String INVALID_AUTOLOAD_THRESHOLD = "INVALID_AUTOLOAD_THRESHOLD";
    private static final String INVALID_AUTOLOAD_AMOUNT = "INVALID_AUTOLOAD_AMOUNT";
    private static final String INVALID_SVA_AUTOLOAD_UPDATE = "INVALID_SVA_AUTOLOAD_UPDATE";
    private static final String SVA_AUTOLOAD_UPDATE_FORBIDDEN = "SVA_AUTOLOAD_UPDATE_FORBIDDEN";

    /**
     * Only errorCode chooses the SDK code; httpCode is carried through unchanged.
     */
    public com.belsavik.justride.sdk.error.Error mapHttpError(int httpCode, String errorCode) {
        int sdkErrorCode;

        // A switch on a String throws NullPointerException for null, so callers must pass a
        // non-null error code.
        switch (errorCode) {
            case AUTOLOAD_ALREADY_EXISTS_ERROR_CODE:
                sdkErrorCode = 104;
                break;
            case MIT_ENABLED_CARD_EXPIRED_ERROR_CODE:
                sdkErrorCode = 105;
                break;
            case MIT_ENABLED_CARD_NOT_FOUND_ERROR_CODE:
                sdkErrorCode = 106;
                break;
            case BRAND_NOT_FOUND_ERROR_CODE:
                sdkErrorCode = 107;
                break;
            case NEGATIVE_BALANCE:
                sdkErrorCode = 103;
                break;
            case AUTOLOAD_NOT_CONFIGURED:
                sdkErrorCode = 196;
                break;
            case INVALID_AUTOLOAD_AMOUNT:
                sdkErrorCode = 110;
                break;
            case INVALID_AUTOLOAD_THRESHOLD:
                sdkErrorCode = 111;
                break;
            case SVA_AUTOLOAD_NOT_FOUND:
                sdkErrorCode = 108;
                break;
            case SVA_AUTOLOAD_UPDATE_FORBIDDEN:
                sdkErrorCode = 114;
                break;
            // Unrecognised codes fall through to the same 115 as INVALID_SVA_AUTOLOAD_UPDATE; for
            // example, "SOMETHING_ELSE" with HTTP 400 yields AutoloadsError(115, HttpError(400,
            // "SOMETHING_ELSE")).
            case INVALID_SVA_AUTOLOAD_UPDATE:
            default:
                sdkErrorCode = 115;
        }

        // The nested HttpError keeps the raw code string, so callers can still tell apart codes
        // that share 115.
        return new AutoloadsError(sdkErrorCode, new HttpError(httpCode, errorCode));
    }
}
