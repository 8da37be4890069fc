/*
 * An abstract proxy that accepts a new ability only while its ability list is empty, checking
 * neither status nor id, so each instance carries a single ability.
 */
package com.android.didi.bfflib.task;

import android.content.Context;

import com.android.didi.bfflib.Bff;
import com.android.didi.bfflib.IBffProxy;

public abstract class BffSingleProxyImpl extends BffBaseProxyImpl {

    protected BffSingleProxyImpl(Context applicationContext, Bff.BffConfig config) {
        super(applicationContext, config);
    }

    @Override
    public boolean isAvailable(IBffProxy.Ability ability) {
        return abilities.size() == 0;
    }

    @Override
    public void reset() {
        mStatus = 0;
    }
}
