/*
 * Holds what a new card entry needs: a list of required field names and a map from strings to
 * string lists for countries requiring state. Both are stored and returned as the same references
 * passed in, so equality follows any later change to them.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public class NewCardPaymentOption {

    @Nonnull private final Map<String, List<String>> countriesRequiringState;
    @Nonnull private final List<String> requiredFields;

    public NewCardPaymentOption(
            @Nonnull final Map<String, List<String>> countriesRequiringState,
            @Nonnull final List<String> requiredFields) {
        this.countriesRequiringState = countriesRequiringState;
        this.requiredFields = requiredFields;
    }

    /**
     * Map equality ignores entry order but list equality does not, so the same required fields
     * listed in a different order make two options unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NewCardPaymentOption that = (NewCardPaymentOption) o;

        return countriesRequiringState.equals(that.countriesRequiringState) &&
                requiredFields.equals(that.requiredFields);
    }

    /**
     * Hashes the map and list by content, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                countriesRequiringState,
                requiredFields);
    }

    @Nonnull
    public Map<String, List<String>> getCountriesRequiringState() {
        return countriesRequiringState;
    }

    @Nonnull
    public List<String> getRequiredFields() {
        return requiredFields;
    }
}
