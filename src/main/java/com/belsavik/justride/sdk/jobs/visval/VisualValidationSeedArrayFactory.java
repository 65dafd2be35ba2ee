/*
 * A class with only a public no-argument constructor and no state.
 */
package com.belsavik.justride.sdk.jobs.visval;

public class VisualValidationSeedArrayFactory {

    public VisualValidationSeedArrayFactory() {
    }
}
