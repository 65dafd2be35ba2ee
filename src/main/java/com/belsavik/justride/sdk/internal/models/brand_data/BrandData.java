/*
 * Holds a brand data file's text and the date it was downloaded.
 */
package com.belsavik.justride.sdk.internal.models.brand_data;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * A brand data file's content and the date it was downloaded.
 */
public class BrandData {

    @Nonnull
    private final String data;
    @Nonnull
    private final Date downloadDate;

    public BrandData(@Nonnull final String data, @Nonnull final Date downloadDate) {
        this.data = data;
        this.downloadDate = downloadDate;
    }

    @Nonnull
    public String getData() {
        return data;
    }

    /**
     * Returns a fresh copy on each call, so changing the returned Date leaves the stored one as it
     * was.
     */
    @Nonnull
    public Date getDownloadDate() {
        return CopyUtils.nullableCopyOf(downloadDate);
    }
}
