/*
 * Maps whether the current privacy policy was accepted to the next screen: SPLASH when accepted,
 * otherwise VISITOR.
 */
package com.didiglobal.express.driver.utils;

import org.jetbrains.annotations.NotNull;

public final class PrivacyHelperKt {
    @NotNull
    public static final PrivacyMainDestination resolveMainDestination(boolean hasAcceptedCurrentPolicy) {
        return hasAcceptedCurrentPolicy ? PrivacyMainDestination.SPLASH : PrivacyMainDestination.VISITOR;
    }
}
