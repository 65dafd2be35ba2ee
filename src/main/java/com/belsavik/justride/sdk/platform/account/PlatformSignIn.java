package com.belsavik.justride.sdk.platform.account;

import javax.annotation.Nullable;

/**
 * The app's sign-in: the signed-in account and its AEG token, or nulls when no one is signed in.
 */
public interface PlatformSignIn {

    @Nullable
    String getAccountId();

    @Nullable
    String getEmailAddress();

    @Nullable
    String getAegToken();
}
