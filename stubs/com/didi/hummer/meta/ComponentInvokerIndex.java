// Stand-in for the Hummer SDK (com.didi.hummer): a generated registrar's index of invokers and their script.
package com.didi.hummer.meta;

import java.util.Set;

public interface ComponentInvokerIndex {
    /** The script that declares the exported classes. */
    ComponentJsCodeInfo a();

    /** The invokers of the exported classes. */
    Set b();
}
