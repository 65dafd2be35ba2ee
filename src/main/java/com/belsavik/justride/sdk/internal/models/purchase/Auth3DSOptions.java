/*
 * Wraps the list of 3DS version strings a payment offers. Equality and hash are both taken from
 * that list, so two options with the same versions in the same order match.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The 3DS versions the app can handle a challenge for, sent with a payment.
 */
public class Auth3DSOptions {

    @Nonnull private final List<String> supportedVersions;

    public Auth3DSOptions(@Nonnull final List<String> supportedVersions) {
        this.supportedVersions = supportedVersions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // List equality goes element by element and order counts: ["1.0", "2.1"] does not equal
        // ["2.1", "1.0"].
        return Objects.equals(supportedVersions, ((Auth3DSOptions) o).supportedVersions);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(supportedVersions);
    }
}
