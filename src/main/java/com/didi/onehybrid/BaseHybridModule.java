package com.didi.onehybrid;

import com.didi.onehybrid.container.HybridableContainer;

/** Base of a bridge module: created per page with the container that hosts the page. */
public abstract class BaseHybridModule {
    protected HybridableContainer mHybridContainer;

    public BaseHybridModule(HybridableContainer hybridableContainer) {
        this.mHybridContainer = hybridableContainer;
    }
}
