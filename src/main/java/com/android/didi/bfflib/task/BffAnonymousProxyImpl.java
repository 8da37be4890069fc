/*
 * An abstract proxy that takes abilities of any id, refusing them only while its status is 1 or 2.
 */
package com.android.didi.bfflib.task;

import android.content.Context;

import com.android.didi.bfflib.Bff;
import com.android.didi.bfflib.IBffProxy;

public abstract class BffAnonymousProxyImpl extends BffBaseProxyImpl {

    protected BffAnonymousProxyImpl(Context applicationContext, Bff.BffConfig config) {
        super(applicationContext, config);
    }

    @Override
    public boolean isAvailable(IBffProxy.Ability ability) {
        // There is no id or duplicate check, so any ability fits whenever the status is outside 1
        // and 2.
        return !(mStatus == 1
                || mStatus == 2);
    }

    @Override
    public void reset() {
        mStatus = 0;
    }
}
