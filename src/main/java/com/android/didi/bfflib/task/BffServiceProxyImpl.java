/*
 * An abstract proxy bound to one service's list of ability ids. It accepts each listed id once,
 * and only while its status is -1. Its reset returns the status to 0 only after it holds as many
 * abilities as there are listed ids, and markPending sets the status to 3.
 */
package com.android.didi.bfflib.task;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.didi.bfflib.Bff;
import com.android.didi.bfflib.IBffProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BffServiceProxyImpl extends BffBaseProxyImpl {

    /**
     * The list is copy-on-write, so isAvailable can iterate it without locking while addAbilityIds
     * appends.
     */
    private List<String> abilityIds = new CopyOnWriteArrayList<>();

    protected BffServiceProxyImpl(Context applicationContext, Bff.BffConfig config, @NonNull List<String> relyServices) {
        super(applicationContext, config);
        this.abilityIds.addAll(relyServices);
    }

    public void addAbilityIds(List<String> relyServices) {
        abilityIds.addAll(relyServices);
    }

    @Override
    public boolean isAvailable(IBffProxy.Ability ability) {
        //只在状态为 -1 时接收 ability，调用 markPending 之后不再接收，防止被误加。
        if (mStatus != -1)
            return false;
        for (String abilityId : abilityIds) {
            if (abilityId.equals(ability.getId())) {
                for (Ability waitUpability : abilities) {
                    if (waitUpability == ability || waitUpability.getId().equals(ability.getId()))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        // Example: with three listed ids and two abilities held, the status is left as it is;
        // after the third ability arrives, reset sets it to 0.
        if (abilities.size() == abilityIds.size())
            mStatus = 0;
    }

    @Override
    protected void markPending() {
        // Status 3 is not -1, so isAvailable turns away every later ability.
        mStatus = 3;
    }

}
