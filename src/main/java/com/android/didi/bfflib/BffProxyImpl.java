/*
 * Adds batch and dispatch helpers on top of the base proxy. dispatchPending hands the waiting
 * abilities to executeAbilities unless a request is in flight, and addAbilities passes each list
 * entry to addAbility. isAvailable depends only on the proxy status, not on the ability passed in.
 */
package com.android.didi.bfflib;

import android.content.Context;

import com.android.didi.bfflib.task.BffBaseProxyImpl;

import java.util.List;

public abstract class BffProxyImpl extends BffBaseProxyImpl {

    BffProxyImpl(Context context, Bff.BffConfig config) {
        super(context, config);
    }


    /**
     * Returns false and sends nothing while busy, so the caller learns whether the waiting queue
     * was actually handed off.
     */
    public boolean dispatchPending() {
        if (isBusy()) {
            return false;
        }
        executeAbilities(mWaitingAbilities);
        return true;
    }

    public IBffProxy addAbilities(List<IBffProxy.Ability> abilities) {
        if (abilities == null) {
            return this;
        }
        for (Ability ability : abilities) {
            addAbility(ability);
        }
        return this;
    }

    /**
     * The ability argument is ignored; any status other than 1 counts as available.
     */
    @Override
    public boolean isAvailable(IBffProxy.Ability ability) {
        // status 1 means the proxy is disabled
        return mStatus != 1;
    }
}
