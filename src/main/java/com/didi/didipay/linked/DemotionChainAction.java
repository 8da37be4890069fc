/*
 * Chain node: doNext marks this node as demoted and asks its owning DemotionWork to resume from
 * the following node.
 */
package com.didi.didipay.linked;

import java.io.Serializable;

public abstract class DemotionChainAction implements DemotionChain, Serializable {
    DemotionWork work;
    DemotionChainAction next;
    protected boolean isDemotion = false;


    public void doNext() {
        isDemotion = true;
        if (work != null) {
            work.doNext(this);
        }
    }

    public void doBack() {

    }

    public void setWork(DemotionWork work) {
        this.work = work;
    }

}
