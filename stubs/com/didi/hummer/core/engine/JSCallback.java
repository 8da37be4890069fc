// Stand-in for the Hummer SDK (com.didi.hummer): a script function that native code calls back.
package com.didi.hummer.core.engine;

public interface JSCallback extends JSValue {
    Object call(Object... args);

    /** The same call under the short names that callers use. */
    default Object E(Object... args) {
        return call(args);
    }

    default Object F(Object... args) {
        return call(args);
    }

    /** The identity of the function in the engine, used as a map key by callers. */
    default long Dx() {
        return getIdentify();
    }
}
