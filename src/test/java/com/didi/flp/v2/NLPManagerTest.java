package com.didi.flp.v2;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.didi.flp.FLPNlpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The periodic network-location requests that NLPManager sends while the fused provider runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NLPManagerTest {

    /**
     * The handler's looper is idle and runs the first request as soon as start posts it; the
     * requests still repeat every interval.
     */
    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void requestsRepeatWhenTheFirstRunsBeforeStartReturns() {
        final List<Long> requests = new ArrayList<>();
        NLPManager nlp = new NLPManager();
        nlp.init(new FLPNlpManager.INLPModel() {
            @Override
            public void requestLocation(long timestamp, Location location) {
                requests.add(timestamp);
            }

            @Override
            public void setResultListener(FLPNlpManager.NLPResultListener listener) {
            }
        });
        nlp.setHandler(new Handler(Looper.getMainLooper()));
        nlp.setLastLocation(new Location("gps"));

        nlp.start();
        assertEquals(1, requests.size());
        ShadowLooper.idleMainLooper(nlp.postIntervalMs, TimeUnit.MILLISECONDS);
        assertEquals(2, requests.size());
    }
}
