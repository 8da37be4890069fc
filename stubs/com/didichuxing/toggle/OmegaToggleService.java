// Stand-in for the maker's toggle bridge (com.didichuxing.toggle): written from its callers in this tree.
package com.didichuxing.toggle;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.init.OmegaConfigurator;

/** Answers Omega's toggle questions from the Apollo toggles. */
public class OmegaToggleService implements OmegaConfigurator.ToggleService {
    @Override
    public boolean allow(String toggleName) {
        return Apollo.getToggle(toggleName).allow();
    }
}
