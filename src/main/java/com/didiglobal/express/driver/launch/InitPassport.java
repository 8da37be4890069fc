/*
 * Startup task kept only as a deprecated placeholder; its run does nothing.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;

@kotlin.Deprecated(message = "Moved to BaseApplication")
public final class InitPassport extends Task {
    public InitPassport() {
        super("InitPassport");
    }

    @Override public void run() {
    }
}
