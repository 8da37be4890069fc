// Stand-in for the face SDK's agreement watcher of a capture flow: once the agreement is settled
// (already signed, or signed on the sign page) the flow's config step goes on; a refusal ends it
// with FACE_AGREEMENT_DENY.
package com.didi.security.diface.protocol;

import android.content.Context;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.ConfigRequester;
import com.didichuxing.dfbasesdk.ottoevent.SignFaceAgreementEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.diface.agreement.AlreadySignedEvent;
import com.squareup.otto.Subscribe;

public class SignAgreementWatcher {

    private final BusinessStrategy<?, ?> strategy;
    private final OneSdkParam param;
    private final ConfigRequester requester;
    private final SPHelper prefs;

    public SignAgreementWatcher(Context context, BusinessStrategy<?, ?> strategy, OneSdkParam param,
                                ConfigRequester requester) {
        this.strategy = strategy;
        this.param = param;
        this.requester = requester;
        this.prefs = new SPHelper(context, "diface_prefs");
    }

    @Subscribe
    public void onAlreadySignedEvent(AlreadySignedEvent event) {
        BusUtils.unregister(this);
        requester.onSuccess();
    }

    @Subscribe
    public void onSignAgreementEvent(SignFaceAgreementEvent event) {
        BusUtils.unregister(this);
        prefs.put("sign_agreement", event.signResult).apply();
        if (event.isAgreed()) {
            requester.onSuccess();
        } else {
            requester.onFailure(OneSdkError.FACE_AGREEMENT_DENY, null);
        }
    }
}
