package org.garmeza.threeds.core;

import android.app.Activity;

/**
 * One authentication with a directory server.
 */
public interface Transaction {

    AuthenticationRequestParameters getAuthenticationRequestParameters();

    Object getProgressView(Activity activity);

    void close();
}
