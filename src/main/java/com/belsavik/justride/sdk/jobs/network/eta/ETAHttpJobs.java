package com.belsavik.justride.sdk.jobs.network.eta;

/**
 * Requests to the ETA server; none is made yet.
 */
public class ETAHttpJobs {
}
