package org.garmeza.threeds.core;

import android.content.Context;

import org.garmeza.threeds.core.ui.UiCustomization;

import java.util.List;

/**
 * The 3-D Secure 2 SDK entry: initialise, create transactions, authenticate, clean up.
 */
public interface ThreeDS2Service {

    /** Initialise with the configuration, a locale ("en_US" form, or null) and the UI customisation. */
    void b(Context context, ConfigParameters configParameters, String locale, UiCustomization uiCustomization);

    /** Clean up; the service may be initialised again afterwards. */
    void a(Context context);

    /** Supported protocol versions. */
    List<String> c();

    /** Warnings found about the device while initialising. */
    List<Warning> d();

    /** A transaction with the directory server of that id, in that protocol version. */
    Transaction e(String directoryServerID, String messageVersion);

    /** Run the whole authentication of a card; the outcome goes to the callback. */
    void f(AuthSpec authSpec, AuthCallback authCallback);

    String getSDKVersion();
}
