/*
 * Reports whether DRN is enabled by asking the RestDRNManager singleton on every call; nothing is
 * cached here.
 */
package com.didiglobal.express.driver.v2.router;

import com.didiglobal.express.driver.drn.RestDRNManager;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class EDV2Switch {

    @NotNull
    public static final EDV2Switch INSTANCE = new EDV2Switch();

    @JvmStatic
    public static boolean isDrnEnabled() {
        return RestDRNManager.Companion.getInstance().isRestDrnEnabled();
    }

}
