/*
 * The two destinations that resolveMainDestination chooses between, based on policy acceptance.
 */
package com.didiglobal.express.driver.utils;

public enum PrivacyMainDestination {
    SPLASH,
    VISITOR
}
