/*
 * Launch task that, when run, initializes the shared audio manager through CommonAudioManager's
 * companion init.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.audiomanager.CommonAudioManager;

public final class RegisterSound extends Task {

    public RegisterSound() {
        super("RegisterSound");
    }

    @Override
    public void run() {
        CommonAudioManager.Companion.init();
    }
}
