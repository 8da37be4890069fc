package com.didichuxing.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.didichuxing.upgrade.common.ParamCombiner;
import com.didichuxing.upgrade.notify.NotificationHelper;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.sdk.UpgradeSDK;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeExpressContextOthers;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Self-upgrade as the app configures it (InitUpgradeSDK -> UpgradeSDKUtil.init) and checks
 * (UpgradeSDKUtil.asyncInit from the RN module): an offered package is downloaded and offered for
 * install, no offer is logged as no update; the download notification shows the app's texts and
 * progress, and the update request carries the app's values; custom parameters give way to the
 * fixed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeNotifyTest {

    private static final byte[] APK = "a new package".getBytes();

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private String offer = "{}";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NotificationHelper.instance = null;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/app.apk")
                        ? new MockResponse().setBody(new Buffer().write(APK)) : new MockResponse().setBody(offer);
            }
        });
        server.start();
        // the app's start runs its launch tasks (InitUpgradeSDK among them) from the main looper;
        // the SDK is configured as that task does, with its host at the local server
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        UpgradeSDKUtil.INSTANCE.init();
        UpgradeSDK.G().Z(server.url("/upgrade").toString());
        SystemUtil.init(app);
    }

    @After
    public void tearDown() throws Exception {
        UpgradeConfig.customParam = null;
        UpgradeConfig.channel = null;
        server.shutdown();
    }

    private void check() throws Exception {
        UpgradeSDKUtil.INSTANCE.reset();
        NativeExpressContextOthers.checkUpgrade(app, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the check reached the server", request);
        assertEquals("/upgrade", request.getRequestUrl().encodedPath());
        assertEquals(app.getPackageName(), request.getRequestUrl().queryParameter("app_name"));
    }

    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpgradeSDK")) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOfferedPackageIsDownloadedAndOfferedForInstall() throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        offer = "{\"apkUrl\":\"" + server.url("/app.apk") + "\",\"apkMD5\":\"" + md5 + "\",\"apkSize\":" + APK.length + "}";
        ShadowStatFs.registerStats(new File(app.getExternalFilesDir(null), "upgrade"), 1000, 1000, 1000);

        check();

        assertEquals("/app.apk", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        Notification n = null;
        for (int i = 0; i < 100 && n == null; i++) {
            Thread.sleep(50);
            n = shadowOf(notifications()).getNotification(NotificationHelper.INSTALL_NOTIFY_ID);
        }
        assertNotNull("the install is offered", n);
        assertEquals(app.getString(R.string.click_to_install), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(n.contentIntent);
        assertTrue(new File(app.getExternalFilesDir(null), "upgrade/" + md5 + ".apk").isFile());
    }

    @Test
    public void withoutTheInstallPermissionTheDriverIsSentToItsSetting() throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        offer = "{\"apkUrl\":\"" + server.url("/app.apk") + "\",\"apkMD5\":\"" + md5 + "\",\"apkSize\":" + APK.length + "}";
        ShadowStatFs.registerStats(new File(app.getExternalFilesDir(null), "upgrade"), 1000, 1000, 1000);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);

        check();

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the settings screen for installing the update opens", started);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.getAction());
        assertEquals("package:" + app.getPackageName(), String.valueOf(started.getData()));
        // the install is still offered after the settings screen; waiting for it lets the download
        // finish here instead of posting into the next test's notifications
        Notification n = null;
        for (int i = 0; i < 100 && n == null; i++) {
            Thread.sleep(50);
            n = shadowOf(notifications()).getNotification(NotificationHelper.INSTALL_NOTIFY_ID);
        }
        assertNotNull("the install is still offered", n);
    }

    @Test
    public void withoutAnOfferTheCheckSaysNoUpdate() throws Exception {
        check();

        for (int i = 0; i < 100 && !logged("no update"); i++) {
            Thread.sleep(50);
        }
        assertTrue(logged("no update"));
        assertNull(shadowOf(notifications()).getNotification(NotificationHelper.INSTALL_NOTIFY_ID));
        assertEquals(1, server.getRequestCount());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theDownloadNotificationShowsTheAppsTextsAndProgress() {
        NotificationHelper helper = NotificationHelper.getInstance();

        helper.showOngoingNotification(app);
        helper.showProgressNotification(app, 42);

        Notification n = shadowOf(notifications()).getNotification(NotificationHelper.NOTIFY_ID);
        assertNotNull(n);
        assertEquals("新版本升级中", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("下载中", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(42, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("42%", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT)));

        helper.cancelNotification(app);
        assertNull(shadowOf(notifications()).getNotification(NotificationHelper.NOTIFY_ID));
    }

    @Test
    public void theRequestCarriesTheAppsValuesAndCustomParamsGiveWay() {
        Map<String, String> custom = new HashMap<>();
        custom.put("biz_name", "custom");
        custom.put("extra", "kept");
        UpgradeConfig.customParam = custom;
        UpgradeConfig.iGetBusinessName = () -> "freight";
        UpgradeConfig.channel = "";
        Map<String, String> params = new HashMap<>();
        ParamCombiner combiner = new ParamCombiner();

        combiner.fillRequestParams(params);
        combiner.addAppParams(app, params);

        assertEquals("freight", params.get("biz_name"));
        assertEquals("kept", params.get("extra"));
        assertFalse("an empty channel is left out", params.containsKey("channel"));
        assertNotNull(params.get("city_id"));
        assertNotNull(params.get("uid"));
        assertEquals("android", params.get("os_type"));
        assertEquals(app.getPackageName(), params.get("app_name"));
        UpgradeConfig.iGetBusinessName = null;
    }
}
