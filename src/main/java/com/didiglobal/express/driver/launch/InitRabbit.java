/*
 * Startup task that logs under the shared "Launch" tag and initialises Rabbit with a builder that
 * has no options set.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.bridge.RabbitConfig;

public final class InitRabbit extends Task {

    public InitRabbit() {
        super("InitRabbit", true);
    }

    @Override public void run() {
        LogService.getInstance().infoWithTag(InitDiFaceKt.TAG, "init rabbit sdk");
        Rabbit.instance.init(
                new RabbitConfig.Builder()
                        .build()
        );
    }
}
