package com.lorsavia.dss.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.bean.SensorDetectPreruleParam;

import org.junit.Test;

/** checkViolations judges a collected segment against the prerule's checks. */
public class SensorDetectPreruleTest {

    @Test
    public void gyroJitterIsJudgedOnTheLargestAxisMean() {
        // x jitters by 0.95 per frame on average; y by 0.6, with a larger sum (1.2) than x's mean
        double[] x = {1, 1.5, 1, 1.4};
        double[] y = {0, 0.3, 0, 0.3};
        SensorDetectPrerule rule = new SensorDetectPrerule(new SensorDetectPreruleParam());
        for (int i = 0; i < x.length; i++) {
            SensorDetectMotion motion = new SensorDetectMotion();
            motion.timestamp = 100L * i;
            motion.linGyro.x = x[i];
            motion.linGyro.y = y[i];
            rule.appendMotion(motion);
        }

        assertFalse(rule.checkViolations());
        assertEquals(1, rule.triggerCounts[6]);
    }
}
