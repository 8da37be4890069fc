/*
 * Tests the interceptor that holds back jumps to other apps' schemes behind an Apollo toggle.
 * toggles writes the toggle JSON to apollo_toggles.json and calls Apollo.p, and after each test
 * the toggle set is emptied again. With the toggle on, a configured scheme is intercepted even
 * when its case differs, and jumpToUrl shows a consent dialog whose confirm button passes true to
 * the callback. With the toggle off, nothing is intercepted.
 */
package com.didiglobal.express.driver.interceptjumpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jumps to other apps' schemes: the configured ones wait for the driver's consent in a dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPartyJumpInterceptorTest {

    private static void toggles(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The toggle file is written to the app's files dir, and Apollo.p is called right after it
        // is written.
        Files.write(new File(context.getFilesDir(), "apollo_toggles.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        Apollo.p(context);
    }

    @After
    public void noToggles() throws Exception {
        // The toggles are reset after each test so that one test's toggle does not carry over to
        // the next.
        toggles("{\"toggles\":{}}");
    }

    @Test
    public void configuredSchemeAsksBeforeTheJump() throws Exception {
        // The schemes param is itself a JSON string holding two items: AliPays with appName Pay,
        // and x with no appName.
        toggles("{\"toggles\":{\"show_intercept_scheme_intent_dialog\":{\"allow\":true,"
                + "\"params\":{\"schemes\":\"[{\\\"scheme\\\":\\\"AliPays\\\",\\\"appName\\\":\\\"Pay\\\"},{\\\"scheme\\\":\\\"x\\\"}]\"}}}}");
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyJumpInterceptor interceptor = new ThirdPartyJumpInterceptor();
        interceptor.init(app);

        // alipays matches the configured AliPays despite the case difference; an https URL that
        // only mentions alipays in its host, the x item without an appName, and an unlisted scheme
        // are all let through.
        assertTrue(interceptor.shouldIntercept("alipays://platformapi/start"));
        assertFalse(interceptor.shouldIntercept("https://alipays.example/"));
        assertFalse(interceptor.shouldIntercept("x://incomplete-item"));
        assertFalse(interceptor.shouldIntercept("other://not-configured"));

        List<Boolean> answers = new ArrayList<>();
        // The answer arrives through the callback and is collected into answers; nothing is added
        // until the dialog is answered.
        interceptor.jumpToUrl("alipays://platformapi/start", answers::add);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message fills this app's name and the configured appName Pay into its fixed text.
        assertEquals("允许\"示例应用\"打开\"Pay\"", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirm must produce exactly one answer, and that answer is true.
        assertEquals(List.of(true), answers);
        activity.finish();
    }

    @Test
    public void toggleOffInterceptsNothing() throws Exception {
        toggles("{\"toggles\":{\"show_intercept_scheme_intent_dialog\":{\"allow\":false,"
                + "\"params\":{\"schemes\":\"[{\\\"scheme\\\":\\\"alipays\\\",\\\"appName\\\":\\\"Pay\\\"}]\"}}}}");
        // allow false turns interception off even for a listed scheme in matching case; this check
        // needs neither Utils.init nor an activity.
        assertFalse(new ThirdPartyJumpInterceptor().shouldIntercept("alipays://platformapi/start"));
    }
}
