/*
 * Feeds activity results straight into DiCarFaceGuideActivity.onActivityResult and reads the code
 * the car-face callback receives. endCode initializes the SDK and starts a new check on each call,
 * so every case has its own callback, and a null return means the check did not end. Album
 * verification (2, 3) gives 0 or 103 depending on the VerifyResult. Live capture with results 4, 5
 * and 8 gives 0, 102 and 103.
 */
package com.didichuxing.carface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.didichuxing.carface.act.DiCarFaceGuideActivity;
import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.http.data.VerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the guide page makes of its child screens' answers: each ends the car-face check. */
@RunWith(RobolectricTestRunner.class)
public class CarFaceGuidePageTest {

    /**
     * The callback writes into a one-element array so the anonymous class can set it. It stays
     * null if the page leaves the check running.
     */
    private Integer endCode(int requestCode, int resultCode, Intent data) {
        final Integer[] code = {null};
        DiCarFace.init(new DiCarFaceConfig.Builder().setContext(RuntimeEnvironment.getApplication()).build());
        DiCarFaceManage.getInstance().start(RuntimeEnvironment.getApplication(),
                new DiCarFaceParameters.Builder().setSessionId("s-1").setToken("t-1").build(),
                new DiCarFace.ICarFaceCallback() {
                    @Override
                    public void onResult(DiCarFaceResult result) {
                        code[0] = result.getCode();
                    }
                });
        GuideResult guideResult = new GuideResult();
        // The guide result carries albumUploadSwitch true and is passed to the page under
        // RESULT_PARAM_KEY.
        guideResult.albumUploadSwitch = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiCarFaceGuideActivity.class)
                .putExtra(DiCarFaceGuideActivity.RESULT_PARAM_KEY, guideResult);
        DiCarFaceGuideActivity page = Robolectric.buildActivity(DiCarFaceGuideActivity.class, intent).setup().get();
        // Called directly instead of through a real child screen. The callback runs within this
        // call, so code[0] is read right after it.
        page.onActivityResult(requestCode, resultCode, data);
        return code[0];
    }

    @Test
    public void childAnswersEndTheCheck() {
        VerifyResult passed = new VerifyResult();
        passed.success = true;
        // success is not set here, unlike on passed.
        VerifyResult refused = new VerifyResult();
        // album picture verified / refused by the server
        assertEquals(Integer.valueOf(0), endCode(2, 3, new Intent().putExtra("verifyResult", passed)));
        assertEquals(Integer.valueOf(103), endCode(2, 3, new Intent().putExtra("verifyResult", refused)));
        // live capture: verified, left, failed
        assertEquals(Integer.valueOf(0), endCode(3, 4, null));
        assertEquals(Integer.valueOf(102), endCode(3, 5, null));
        assertEquals(Integer.valueOf(103), endCode(3, 8, null));
        // a cancelled album pick keeps the page open
        assertNull(endCode(4, Activity.RESULT_CANCELED, null));
    }
}
