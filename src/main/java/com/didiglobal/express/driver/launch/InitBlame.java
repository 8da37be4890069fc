/*
 * Startup task whose run reports application initialisation to BlameTracker and does nothing else.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.quark.blame.BlameTracker;

public final class InitBlame extends Task {
    public InitBlame() {
        super("InitBlame");
    }

    @Override
    public void run() {
        BlameTracker.reportAppInit();
    }
}
