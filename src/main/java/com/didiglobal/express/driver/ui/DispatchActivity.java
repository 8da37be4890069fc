/*
 * Receives external launches: it saves the intent as a pending navigation unless it is a blocked
 * deep link, then finishes. It starts PrivacyActivity as a fresh launcher-style task when no main
 * screen is running or the user is not logged in.
 */
package com.didiglobal.express.driver.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.launch.PrivacyActivity;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.ChituJumpUtils;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

public class DispatchActivity extends Activity {
    /**
     * 带webUrl参数的open_app_page链接必须通过安全校验。
     */
    public final boolean isDeepLinkAllowed(final Intent intent) {
        if (intent == null || intent.getData() == null) {
            return true;
        }
        final Uri data = intent.getData();
        if (!"didi596driver".equals(data.getScheme()) || !"open_app_page".equals(data.getHost())) {
            return true;
        }
        final String webUrl = data.getQueryParameter("webUrl");
        if (webUrl == null) {
            return true;
        }
        // "dispatch_deeplink" is passed to the guard as the source of the check.
        final boolean blocked = WebUrlSecurityGuard.shouldBlockUrl(webUrl, "dispatch_deeplink");
        if (blocked) {
            LogService.getInstance().warnWithTag("UrlOpenTrace",
                    "dispatch_blocked_deeplink webUrl=" + webUrl);
        }
        return !blocked;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDeepLinkAllowed(getIntent())) {
            // A blocked link is only not saved; the activity still finishes and may still start
            // PrivacyActivity.
            ChituJumpUtils.INSTANCE.savePendingNavigation(getIntent());
        }
        // finish() only marks the activity to close; the rest of onCreate still runs.
        finish();
        // Restart unless a MainActivity, or an EDMainActivity whose isCurrentRestDrn is true, is
        // among the activities from ActivityUtils.getActivityList().
        boolean restart = true;
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity instanceof MainActivity ||
                    (activity instanceof EDMainActivity && ((EDMainActivity) activity).isCurrentRestDrn())) {
                restart = false;
                break;
            }
        }

        // 判断是否登录
        if (restart || !LoginService.getInstance().isLogin()) {
            // Action, category and flags match the intent the launcher sends, so the app starts as
            // from its icon.
            Intent intent = new Intent(DriverApplication.getInstance(), PrivacyActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
    }
}
