/*
 * Entry screen that routes by account status. Status 0 shows the agreement dialog if privacy was
 * neither shown nor confirmed, and the privacy screen otherwise. Status 1 goes straight to the
 * privacy screen. Status 2 opens the splash screen and finishes. Any other status leaves this
 * layout on screen with nothing launched.
 */
package com.didiglobal.express.driver.launch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.SplashActivity;
import com.didiglobal.express.driver.utils.ExitAppUtil;
import com.didiglobal.express.driver.utils.PrivacyHelper;

/**
 * 启动页面
 */
public class PrivacyActivity extends AppCompatActivity {

    public static String TAG = "ExpressDriver_PrivacyActivity";

    @Override
    public void onBackPressed() {
        // Back exits the whole app instead of just finishing this screen.
        ExitAppUtil.INSTANCE.exitApp(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        int acountStatus = AccountManager.INSTANCE.getAccountStatus();
        LogService.getInstance().infoWithTag(TAG, "[onCreate] acountStatus " + acountStatus);

        if (acountStatus == 0) {
            if (!showPrivacyIfNeeded()) {
                showPrivacyDialog();
            }
            return;
        }
        if (acountStatus == 1) {
            showPrivacyDialog();
            return;
        }
        if (acountStatus == 2) {
            gotoSplash();
        }
    }

    public final void showPrivacyDialog() {
        PrivacyHelper.startPrivacyMain(this);
    }

    public final void gotoSplash() {
        SplashActivity.launch(this);
        // Finishing removes this screen from the back stack, so back from the splash screen does
        // not return here.
        finish();
    }

    /**
     * Returns true only when it showed the agreement dialog, which tells onCreate not to open the
     * privacy screen as well.
     */
    public final boolean showPrivacyIfNeeded() {
        if (!AccountManager.INSTANCE.isPrivacyDialogShown() && !AccountManager.INSTANCE.isPrivacyConfirmed()) {
            PrivacyHelper.INSTANCE.showAgreementDialog(null, this, 2);
            return true;
        }
        return false;
    }

}
