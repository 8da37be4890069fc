package com.didichuxing.diface.gauze;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mask verification the H5 page starts (DiFaceRecognizeModelImpl.maskRecognize, through
 * DiFaceGauze.startFaceVerify): each caller hears its own run's code.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskVerifyTest {

    @Test
    public void aVerificationAfterAFailedSetUpAnswersItsOwnCaller() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        // A set-up without a session id fails validation and answers 101.
        DiFaceGauze.init(new DiFaceGauzeConfig.Builder(context).bizCode("0").build(),
                new IDiFaceGauzeCallback() {
                    @Override
                    public void onResult(int code) {
                        heard.add("first " + code);
                    }
                });
        // The capture SDK is not set up here, so the run ends at once with an unlisted code (3).
        DiFaceGauze.startFaceVerify(new DiFaceGauzeConfig.Builder(context).sessionId("s-1").bizCode("0").build(),
                new IDiFaceGauzeCallback() {
                    @Override
                    public void onResult(int code) {
                        heard.add("second " + code);
                    }
                });
        assertEquals(Arrays.asList("first 101", "second 3"), heard);
    }
}
