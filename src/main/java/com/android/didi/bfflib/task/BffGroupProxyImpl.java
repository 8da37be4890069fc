/*
 * An abstract proxy that groups abilities whose ids appear in a given list, plus the fixed id
 * common/cGetAbilityMap. It refuses them while its status is 1 or 2, and refuses any ability whose
 * id it already holds.
 */
package com.android.didi.bfflib.task;

import android.content.Context;

import com.android.didi.bfflib.Bff;
import com.android.didi.bfflib.IBffProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class BffGroupProxyImpl extends BffBaseProxyImpl {

    private List<String> abilityIds = new ArrayList<>();

    protected BffGroupProxyImpl(Context applicationContext, Bff.BffConfig config, List<String> relyServices) {
        super(applicationContext, config);
        // The ability-map id is accepted alongside the given ids, so it can join any group.
        abilityIds.add("common/cGetAbilityMap");
        abilityIds.addAll(relyServices);
    }

    public void addAbilityIds(List<String> relyServices) {
        // This appends without a duplicate check; repeated ids only add loop passes and do not
        // change matching.
        abilityIds.add("common/cGetAbilityMap");
        abilityIds.addAll(relyServices);
    }

    @Override
    public boolean isAvailable(IBffProxy.Ability ability) {
        if (mStatus == 1
                || mStatus == 2) {
            return false;
        }
        for (String abilityId : abilityIds) {
            if (abilityId.equals(ability.getId())) {
                // A matching id is still refused when the same object, or another ability with
                // that id, is already held.
                for (Ability waitUpability : abilities) {
                    if (waitUpability == ability || waitUpability.getId().equals(ability.getId())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        mStatus = 0;
    }
}
