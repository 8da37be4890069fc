/*
 * Hosts one runtime permission request for a caller identified by a key. The launching intent
 * supplies the permissions, the key, whether to show a tip, and optional tip texts. On resume the
 * activity checks or requests the permissions. When the system result is not a grant and showTip
 * is set, it shows a non-cancelable dialog that offers the app settings. The outcome goes to the
 * PermissionListener that PermissionsUtil.fetchListener returns for the key, and the activity then
 * finishes.
 */
package com.didi.nb_camera.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.didi.nb_camera.base.callback.PermissionListener;
import com.didi.nb_camera.utils.PermissionsUtil;

import java.io.Serializable;

public class PermissionActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 64;

    /**
     * Toggled on each resume so the permissions are re-checked on alternate resumes, such as when
     * the user returns from the settings screen.
     */
    public boolean permissionRequested;
    public String[] permissions;
    public String key;
    public boolean showTip;
    public final String helpTitle = "帮助";
    public final String permissionMessage = "当前应用缺少必要权限。\n" +
            " \n" +
            " 请点击 \"设置\"-\"权限\"-打开所需权限。";
    public final String cancelText = "取消";
    public final String settingsText = "设置";
    public PermissionsUtil.TipInfo tipInfo;

    public static void cancelFromDialog(PermissionActivity activity) {
        activity.notifyCancel();
    }

    /**
     * Reports denial of the whole requested array, not of single permissions; with no listener for
     * the key it only finishes.
     */
    public final void notifyCancel() {
        PermissionListener listener = PermissionsUtil.fetchListener(key);
        if (listener != null) {
            listener.onPermissionDenied(permissions);
        }
        finish();
    }

    public final void notifyGranted() {
        PermissionListener listener = PermissionsUtil.fetchListener(key);
        if (listener != null) {
            listener.onPermissionGranted(permissions);
        }
        finish();
    }

    public final void askPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    /**
     * tipInfo is set in onCreate only when the permission extra exists. Each empty tip field falls
     * back to its default text. The dialog cannot be dismissed by Back or an outside tap, so the
     * user must choose cancel, which reports denial, or settings, which opens the app settings and
     * keeps the activity open.
     */
    public final void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = tipInfo.title;
        if (TextUtils.isEmpty(title)) {
            title = helpTitle;
        }
        builder.setTitle(title);
        String content = tipInfo.content;
        if (TextUtils.isEmpty(content)) {
            content = permissionMessage;
        }
        builder.setMessage(content);
        String cancel = tipInfo.cancel;
        if (TextUtils.isEmpty(cancel)) {
            cancel = cancelText;
        }
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelFromDialog(PermissionActivity.this);
            }
        });
        String ensure = tipInfo.ensure;
        if (TextUtils.isEmpty(ensure)) {
            ensure = settingsText;
        }
        builder.setPositiveButton(ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PermissionsUtil.openAppSettings(PermissionActivity.this);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission extra there is nothing to request, so the activity finishes at
        // once.
        if (getIntent() != null && getIntent().hasExtra("permission")) {
            permissionRequested = true;
            permissions = getIntent().getStringArrayExtra("permission");
            key = getIntent().getStringExtra("key");
            // showTip defaults to true when the extra is absent.
            showTip = getIntent().getBooleanExtra("showTip", true);

            Serializable tip = getIntent().getSerializableExtra("tip");
            // A missing tip extra uses the built-in texts; a present one must be a
            // PermissionsUtil.TipInfo or the cast throws.
            if (tip == null) {
                tipInfo = new PermissionsUtil.TipInfo(helpTitle, permissionMessage, cancelText, settingsText);
            } else {
                tipInfo = (PermissionsUtil.TipInfo) tip;
            }

        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        PermissionsUtil.fetchListener(key);
        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts as granted only if the request code matches, PermissionsUtil.isGranted accepts
        // the results, and a fresh hasPermissions check passes.
        if (requestCode == REQUEST_CODE && PermissionsUtil.isGranted(grantResults) && PermissionsUtil.hasPermissions(this, permissions)) {
            notifyGranted();
        } else if (showTip) {
            showTipDialog();
        } else {
            notifyCancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: onCreate sets the flag. The first resume finds the permissions missing,
        // requests them and clears the flag. The resume after the system dialog sets it again. So
        // returning from the settings screen re-checks, and then either reports a grant or asks
        // once more.
        if (permissionRequested) {
            if (PermissionsUtil.hasPermissions(this, permissions)) {
                notifyGranted();
            } else {
                askPermissions(permissions);
                permissionRequested = false;
            }
        } else {
            permissionRequested = true;
        }
    }
}
