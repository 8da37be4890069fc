/*
 * Wraps one private SharedPreferences file, named from the package name plus "_preferences",
 * behind a shared instance with typed get and put helpers and the key names for upgrade state.
 * Each put opens its own editor and finishes it through applyEditor. Writes therefore reach disk
 * in the background but are visible to the getters at once.
 */
package com.didichuxing.upgrade.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.upgrade.util.SystemUtil;

public class UpgradeSpManager {

    public static final String KEY_APP_VERSION = "key_app_version";

    public static final String KEY_SUUID = "key_suuid";
    public static final String KEY_UPDATE_TYPE = "key_update_type";
    //version_id
    public static final String KEY_VERSION_ID = "key_version_id";
    // task_ID
    public static final String KEY_TASK_ID = "key_task_id";

    //上一次 弹窗的 版本
    public static final String KEY_LAST_SHOW_UPGRADE_DIALOG_VERSION = "key_last_version";

    // 上一次弹窗的时间
    public static final String KEY_LAST_SHOW_UPGRADE_DIALOG_TIME = "key_update_interval";

    public static UpgradeSpManager instance;
    public SharedPreferences prefs;

    /**
     * Created lazily from the first caller's context and reused afterwards, so a later context is
     * ignored. Only the application context is used, so no Activity is held.
     */
    public static UpgradeSpManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeSpManager(context.getApplicationContext());
        }
        return instance;
    }

    public UpgradeSpManager(Context context) {
        String spName = SystemUtil.getPackageName() + "_" + "preferences";
        this.prefs = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * apply() returns without waiting for the disk write and reports no failure. Every put method
     * ends here.
     */
    public final void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * The getters return defaultValue when the key is absent. A key stored with a different type
     * makes SharedPreferences throw ClassCastException.
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        applyEditor(editor);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        applyEditor(editor);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        applyEditor(editor);
    }
}
