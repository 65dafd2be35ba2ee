package com.belsavik.justride.sdk.service_locator;

/**
 * Builds a group of services and adds them to the locator.
 */
public interface Module {

    void populateDependencies(ServiceLocator serviceLocator);
}
