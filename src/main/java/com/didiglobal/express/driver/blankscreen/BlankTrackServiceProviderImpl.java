/*
 * Registered through @ServiceProvider as the BlankTrackServiceProvider implementation. track logs
 * the blank-screen check result it receives and forwards the same map to
 * TraceHelper.reportPageBlank.
 */
package com.didiglobal.express.driver.blankscreen;

import com.didichuxing.blank.monitor.spi.BlankTrackServiceProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

@ServiceProvider(BlankTrackServiceProvider.class)
public final class BlankTrackServiceProviderImpl implements BlankTrackServiceProvider {

    @Override
    public void track(@Nullable HashMap<String, Object> hashMap) {
        // The map may be null; string concatenation then logs "null", and the null is still
        // forwarded.
        LogService.getInstance().infoWithTag("BlankTrackServiceProviderImpl", "checkresult=" + hashMap);
        TraceHelper.reportPageBlank(hashMap);
    }
}
