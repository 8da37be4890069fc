package com.brirara.android;

import org.garmeza.threeds.core.AuthCallback;
import org.garmeza.threeds.core.TransStatus;

/**
 * The service's callback holder: the authentication screen reports here, and this passes on to the
 * app's callback of the current authentication (set by setDelegate); without one, reports are
 * dropped.
 */
final class CallbackDelegate implements AuthCallback {
    private AuthCallback delegate;

    public void setDelegate(AuthCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onMessage(String sdkTransId) {
        if (delegate != null) {
            delegate.onMessage(sdkTransId);
        }
    }

    @Override
    public void onStatusChanged(String sdkTransId, TransStatus transStatus) {
        if (delegate != null) {
            delegate.onStatusChanged(sdkTransId, transStatus);
        }
    }

    @Override
    public void onChallengeRequired(String sdkTransId, TransStatus transStatus) {
        if (delegate != null) {
            delegate.onChallengeRequired(sdkTransId, transStatus);
        }
    }

    @Override
    public void onException(String sdkTransId, Exception exception) {
        if (delegate != null) {
            delegate.onException(sdkTransId, exception);
        }
    }

    @Override
    public void onCompleted(String sdkTransId, TransStatus transStatus) {
        if (delegate != null) {
            delegate.onCompleted(sdkTransId, transStatus);
        }
    }
}
