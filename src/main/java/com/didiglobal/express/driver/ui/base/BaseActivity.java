/*
 * Base activity that logs every lifecycle callback with the class name and hash code, so separate
 * instances of one screen can be told apart in logs. It registers with EventService from onCreate
 * to onDestroy, tracks whether it is resumed, and plays slide animations when opening and
 * finishing. On each resume it reapplies the keep-screen-on preference. Permission results are
 * forwarded to an optional EasyPermissions callback, and a BackToHome event is handled differently
 * by the main activities than by other screens.
 */
package com.didiglobal.express.driver.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.audiorecord.IPermissionPage;
import com.didiglobal.express.driver.baidumap.util.BackToHome;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import java.util.List;

import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements IPermissionPage {

    /**
     * Log tag taken from LogType.NativePage, shared by every lifecycle log line.
     */
    public static final String LOG_TAG = LogType.NativePage.getDesc();

    /**
     * Set in onCreate, so it is null in any code that runs earlier.
     */
    public String className;

    public EasyPermissions.PermissionCallbacks permissionCallbacks;

    /**
     * True only between onResume and onPause; isActive reads it.
     */
    public boolean resumed = false;

    public Context getThisContext() {
        return this;
    }

    public final boolean isActive() {
        return resumed;
    }

    /**
     * Returns false for every permission, so code asking this activity never sees that a rationale
     * is needed.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return false;
    }

    /**
     * Returns true as soon as one permission gets false from the framework rationale check (super,
     * which skips the override above); an empty list returns false. Example: for ["A","B"], if
     * super returns false for A, the result is true without checking B.
     */
    @Override
    public boolean arePermissionsGranted(@NonNull List<String> perms) {
        for (String perm : perms) {
            if (!super.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void setPermissionCallbacks(EasyPermissions.PermissionCallbacks permissionCallbacks) {
        this.permissionCallbacks = permissionCallbacks;
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation runs after super.finish, pairing with the enter animation set in
        // onCreate.
        overridePendingTransition(R.anim.slide_stick, android.R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_stick);

        className = this.getClass().getName();

        // Paired with unregisterIfRegistered in onDestroy, so events are delivered for the whole
        // life of the activity, including while it is paused.
        EventService.registerIfAbsent(this);

        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onCreate");
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event arrives during teardown.
        EventService.unregisterIfRegistered(this);

        super.onDestroy();

        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onDestroy");
    }

    /**
     * Empty handler for EventBus no-subscriber events; it receives them while this activity is
     * registered and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoSubscriberEvent info) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onNewIntent Intent: " + intent + this.hashCode());
    }

    @Override
    public void onPause() {
        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onPause");
        // Cleared before super.onPause so isActive is already false during the rest of pausing.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);

        if (permissionCallbacks != null) {
            EasyPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, permissionCallbacks);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onRestoreInstanceState");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onResume");
        resumed = true;
        // The "keep_on" preference defaults to true when unset and is read again on each resume,
        // so a change made on another screen applies when the user returns here.
        if (SpService.getInstance().global().getBoolean("keep_on", true)) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onStart");
    }

    @Override
    public void onStop() {
        LogService.getInstance().infoWithTag(LOG_TAG, className + this.hashCode() + ".onStop");
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackToHome event) {
        if (this instanceof MainActivity) {
            NotifyCenter.n("notify_switch_to_new_order_tab", null);
        } else if (this instanceof EDMainActivity) {
            if (RestDRNManager.getInstance().isRestDrnEnabled()) {
                return;
            }
            finish();
        } else {
            finish();
        }
    }
}
