package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didichuxing.kop.KopClient;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.http.KopManager;
import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.ui.info.InfoUIController;
import com.didiglobal.express.driver.ui.info.ModalInfoView;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Info messages (292) written to the app's push connection: the app's start registers
 * InfoApplication, whose check on a resumed screen starts the info manager (listening to 292); a
 * message kept in the list lands in the inbox, and one that is not but has an alert (viewType 4)
 * shows its title in a dialog over the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPushTest {

    private LocalPushServer push;

    @Before
    public void resumeAScreenAndConnect() throws Exception {
        RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        // the check on the resumed screen starts the info manager on a background thread
        for (int i = 0; i < 100 && InfoManager.instance == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        push = new LocalPushServer();
    }

    @After
    public void disconnect() throws Exception {
        push.close();
    }

    @Test
    public void aListedMessageLandsInTheInbox() throws Exception {
        push.push(292, "{\"sid\":\"s-inbox\",\"toList\":1,\"categories\":1,\"viewType\":1,\"title\":\"Route change\"}");

        assertTrue(LocalPushServer.await(() -> inboxHas("s-inbox")));
    }

    @Test
    public void aPushedAlertShowsOverTheResumedScreen() throws Exception {
        push.push(292, "{\"sid\":\"s-1\",\"toList\":0,\"categories\":1,\"viewType\":4,"
                + "\"alert\":{\"title\":\"Dispatch paused\",\"subTitle\":\"Check your vehicle\",\"subScene\":20009}}");

        assertTrue("the alert is shown", LocalPushServer.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue("its title", hasText(dialog.getWindow().getDecorView(), "Dispatch paused"));
    }

    @Test
    public void anAlertWithoutToListIsShownAsPlayOnly() throws Exception {
        push.push(292, "{\"sid\":\"s-2\",\"categories\":1,\"viewType\":4,"
                + "\"alert\":{\"title\":\"Dispatch resumed\",\"subTitle\":\"Drive safely\",\"subScene\":20009}}");

        assertTrue("the alert is shown", LocalPushServer.await(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dispatch resumed")));
    }

    @Test
    public void aPopupWithoutTitleOpensItsPageOnTap() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        InfoEntity info = InfoManager.getInstance().parseInfoEntity("{\"sid\":\"s-pop\",\"toList\":2,\"categories\":1,"
                + "\"viewType\":3,\"content\":{\"click\":1,\"landingPage\":\"https://h5.example/route\"}}");

        // The popup that such a message gets 3 s after it arrives, on the page in front.
        new ModalInfoView(page, info).show((ViewGroup) page.getWindow().getDecorView());
        page.findViewById(R.id.ly_click).performClick();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("its page opens", opened);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.example/route", opened.getStringExtra(WebViewActivity.ARG_URL));
    }

    @Test
    public void aRefusedDispatchRestoreIsToldToTheDriver() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        server.start();
        try {
            PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
            PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
            ((KopClient) KopManager.getDefaultManager().kop).baseUrl = Env.getKopHost();
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            InfoEntity info = InfoManager.getInstance().parseInfoEntity("{\"sid\":\"s-risk\",\"toList\":0,\"categories\":1,"
                    + "\"viewType\":4,\"alert\":{\"title\":\"Dispatch paused\",\"subTitle\":\"Rest first\",\"subScene\":20001}}");

            InfoUIController.getInstance().showNotToListInfo(page, info);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

            assertTrue("the failure is shown", LocalPushServer.await(() -> ShadowToast.getLatestToast() != null
                    && hasText(ShadowToast.getLatestToast().getView(), "恢复派单失败，请重试")));
        } finally {
            PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_REMOTE));
            server.shutdown();
        }
    }

    /** The inbox as the app reads it (off the main thread, as the database asks). */
    private static boolean inboxHas(String sid) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            for (InfoEntity info : executor.submit(() -> InfoManager.getInstance().getInfoList()).get(10, TimeUnit.SECONDS)) {
                if (sid.equals(info.sid)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdown();
        }
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
