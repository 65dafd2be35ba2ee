/*
 * Describes a saved payment card as ten values fixed at construction: type, expiry, optional
 * label, last four digits, saved token, three lists of field names, a map from strings to string
 * lists for countries requiring state, and the mitEnabled flag. Getters return the stored
 * references, and equals and hashCode compare all ten values.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Card {

    @Nonnull private final String cardType;
    @Nonnull private final String expiryDate;
    @Nullable private final String label;
    @Nonnull private final String lastFour;
    @Nonnull private final String savedToken;
    @Nonnull private final List<String> requiredFields;
    @Nonnull private final List<String> editableFields;
    @Nonnull private final List<String> missingFields;
    @Nonnull Map<String, List<String>> countriesRequiringState;
    private final boolean mitEnabled;

    /**
     * Stores each argument as given, including the list and map references. Later changes the
     * caller makes to those collections therefore show through the getters and through equals and
     * hashCode.
     */
    public Card(
            @Nonnull final String cardType,
            @Nonnull final String expiryDate,
            @Nullable final String label,
            @Nonnull final String lastFour,
            @Nonnull final String savedToken,
            @Nonnull final List<String> requiredFields,
            @Nonnull final List<String> editableFields,
            @Nonnull final List<String> missingFields,
            @Nonnull final Map<String, List<String>> countriesRequiringState,
            final boolean mitEnabled) {
        this.cardType = cardType;
        this.expiryDate = expiryDate;
        this.label = label;
        this.lastFour = lastFour;
        this.savedToken = savedToken;
        this.requiredFields = requiredFields;
        this.editableFields = editableFields;
        this.missingFields = missingFields;
        this.countriesRequiringState = countriesRequiringState;
        this.mitEnabled = mitEnabled;
    }

    /**
     * mitEnabled is a primitive check that short-circuits the rest when the flags differ. The
     * non-null fields are then compared with their own equals, which requires them not to be null;
     * only label goes through Objects.equals. List equality is order-sensitive: requiredFields of
     * [a, b] versus [b, a] makes two cards unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Card card = (Card) o;

        return mitEnabled == card.mitEnabled &&
                cardType.equals(card.cardType) &&
                expiryDate.equals(card.expiryDate) &&
                Objects.equals(label, card.label) &&
                lastFour.equals(card.lastFour) &&
                savedToken.equals(card.savedToken) &&
                requiredFields.equals(card.requiredFields) &&
                editableFields.equals(card.editableFields) &&
                missingFields.equals(card.missingFields) &&
                countriesRequiringState.equals(card.countriesRequiringState);
    }

    /**
     * Covers the same ten values as equals, so equal cards share a hash code; a null label
     * contributes zero.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                cardType,
                expiryDate,
                label,
                lastFour,
                savedToken,
                requiredFields,
                editableFields,
                missingFields,
                countriesRequiringState,
                mitEnabled);
    }

    @Nonnull
    public String getCardType() {
        return cardType;
    }

    /**
     * Returns the card's own map, so changes made through it alter this card's state and its
     * equality.
     */
    @Nonnull
    public Map<String, List<String>> getCountriesRequiringState() {
        return countriesRequiringState;
    }

    /**
     * Same reference as passed to the constructor; the same holds for the other two list getters.
     */
    @Nonnull
    public List<String> getEditableFields() {
        return editableFields;
    }

    @Nonnull
    public String getExpiryDate() {
        return expiryDate;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nonnull
    public String getLastFour() {
        return lastFour;
    }

    @Nonnull
    public List<String> getMissingFields() {
        return missingFields;
    }

    @Nonnull
    public List<String> getRequiredFields() {
        return requiredFields;
    }

    @Nonnull
    public String getSavedToken() {
        return savedToken;
    }

    public boolean isMitEnabled() {
        return mitEnabled;
    }
}
