package com.didi.dimina.container.util;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;

public class NavigateUtil {
    /** The navigator of an instance's root page stack. */
    public static DMMinaNavigatorDelegate getNavigatorDelegate(DMMina mina) {
        return mina == null ? null : mina.getNavigatorDelegate(DMMina.ROOT_STACK_ID);
    }
}
