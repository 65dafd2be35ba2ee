/*
 * Holds no state; its constructor takes no arguments and does nothing.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

public class GetUniversalTicketBrandConfigurationJob {

    public GetUniversalTicketBrandConfigurationJob() {
    }
}
