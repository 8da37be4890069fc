/*
 * Checks the upgrade notifications and request parameters after the app's own upgrade setup has
 * run. setUp clears NotificationHelper's singleton and then runs init followed by initImmediately.
 * tearDown resets the static UpgradeConfig fields that the parameter test sets. Notifications are
 * read back by id from Robolectric's shadow NotificationManager.
 */
package com.didichuxing.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.didichuxing.upgrade.common.ParamCombiner;
import com.didichuxing.upgrade.notify.NotificationHelper;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Self-upgrade as the app configures it (InitUpgradeSDK -> UpgradeSDKUtil.init): the download
 * notification shows the app's texts and progress, the finished download asks to install, and the
 * update request carries the app's values; custom parameters give way to the fixed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeNotifyTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that getInstance does not return a helper from an earlier test.
        NotificationHelper.instance = null;
        UpgradeSDKUtil.INSTANCE.init();
        UpgradeSDKUtil.INSTANCE.initImmediately(app);
    }

    @After
    public void tearDown() {
        // These are static and would otherwise reach later tests.
        UpgradeConfig.customParam = null;
        UpgradeConfig.channel = null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theDownloadNotificationShowsTheAppsTextsAndProgress() {
        NotificationHelper helper = NotificationHelper.getInstance();

        // The ongoing and progress notifications share NOTIFY_ID, so the progress call replaces
        // the first one. The expected result is progress 42 and info text "42%".
        helper.showOngoingNotification(app);
        helper.showProgressNotification(app, 42);

        Notification n = shadowOf(notifications()).getNotification(NotificationHelper.NOTIFY_ID);
        assertNotNull(n);
        assertEquals("新版本升级中", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("下载中", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(42, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("42%", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT)));

        // Cancelling by the same id leaves nothing under NOTIFY_ID.
        helper.cancelNotification(app);
        assertNull(shadowOf(notifications()).getNotification(NotificationHelper.NOTIFY_ID));
    }

    @Test
    public void aFinishedDownloadAsksToInstall() {
        // The install notification uses its own id, INSTALL_NOTIFY_ID. It needs a content intent
        // so tapping it can act on the APK path.
        NotificationHelper.getInstance().showInstallNotification(app, app.getFilesDir() + "/upgrade/app.apk");

        Notification n = shadowOf(notifications()).getNotification(NotificationHelper.INSTALL_NOTIFY_ID);
        assertNotNull(n);
        assertEquals(app.getString(R.string.click_to_install), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(n.contentIntent);
    }

    @Test
    public void theRequestCarriesTheAppsValuesAndCustomParamsGiveWay() {
        Map<String, String> custom = new HashMap<>();
        custom.put("biz_name", "custom");
        custom.put("extra", "kept");
        UpgradeConfig.customParam = custom;
        // The supplier's "freight" must replace the custom "biz_name" value, while the custom key
        // "extra", which has no fixed counterpart, survives.
        UpgradeConfig.iGetBusinessName = () -> "freight";
        // An empty channel must not produce a "channel" key at all.
        UpgradeConfig.channel = "";
        Map<String, String> params = new HashMap<>();
        ParamCombiner combiner = new ParamCombiner();

        // Both calls write into the same map, and the fixed values must end up winning over the
        // custom ones.
        combiner.fillRequestParams(params);
        combiner.addAppParams(app, params);

        assertEquals("freight", params.get("biz_name"));
        assertEquals("kept", params.get("extra"));
        assertFalse("an empty channel is left out", params.containsKey("channel"));
        assertNotNull(params.get("city_id"));
        assertNotNull(params.get("uid"));
        assertEquals("android", params.get("os_type"));
        assertEquals(app.getPackageName(), params.get("app_name"));
        // Cleared so that later tests see no business-name supplier.
        UpgradeConfig.iGetBusinessName = null;
    }
}
