// Stand-in for the maker's security SDK (com.didi.security.wireless.adapter): its web bridge module,
// registered with the hybrid engine under "WSGHybridModule". The security service is the maker's
// and absent, so the module exposes no calls.
package com.didi.security.wireless.adapter;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;

public class WSGHybridModule extends BaseHybridModule {
    public WSGHybridModule(HybridableContainer container) {
        super(container);
    }
}
