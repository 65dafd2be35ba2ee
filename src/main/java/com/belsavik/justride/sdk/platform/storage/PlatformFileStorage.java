package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The app's private file storage, where the SDK keeps brand data, ticket metadata and its ids.
 */
public interface PlatformFileStorage {

    /** Succeeds with null when the file does not exist. */
    @Nonnull
    Result<String> read(@Nonnull String folder, @Nonnull String fileName);

    @Nonnull
    Result<Void> write(@Nonnull String folder, @Nonnull String fileName, @Nullable String content);
}
