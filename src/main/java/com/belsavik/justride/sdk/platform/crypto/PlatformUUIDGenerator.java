/*
 * Declares one source of random UUID strings, never null by contract.
 */
package com.belsavik.justride.sdk.platform.crypto;

import javax.annotation.Nonnull;

public interface PlatformUUIDGenerator {

    @Nonnull
    String randomUUID();
}
