package com.didi.dimina.container.secondparty.bundle.util;

import android.content.Context;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.storage.MMKVUtil;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;
import com.didi.dimina.container.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Where the package manager keeps things: bundles unpack to files/dimina/bundles/<id>/<version>;
 * the local config of an app is JSON in the container's key-value store under its config key;
 * a bundle that ships with the app sits in assets/<dir> as config.json, app.zip and sdk.zip.
 */
public class PmFileHelper {
    public static final String TAG = "Dimina-PM PmFileHelper";
    public static final String ASSET_CONFIG = "config.json";
    public static final String ASSET_APP_ZIP = "app.zip";
    public static final String ASSET_SDK_ZIP = "sdk.zip";

    public static String getBundleRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "dimina" + File.separator + "bundles";
    }

    /** The unpack dir of one version of a bundle (an app's or the JS SDK's). */
    public static String getPackageDir(Context context, String id, String versionCode) {
        return getBundleRootDir(context) + File.separator + id + File.separator + versionCode;
    }

    /** Whether a sub package of an app version is unpacked (its dir under app/ exists). */
    public static boolean isModuleInstalled(String appVersionDir, String moduleName) {
        return new File(appVersionDir + File.separator + "app" + File.separator + moduleName).isDirectory();
    }

    /** Where downloads wait to be unpacked. */
    public static String getDownloadDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "dimina" + File.separator + "download";
    }

    public static String getConfigKey(String appId) {
        return "dimina_pm_config_" + appId;
    }

    public static String getConfigJson(Context context, String appId, DMMina mina) {
        return MMKVUtil.getInstance().getString(getConfigKey(appId), null);
    }

    public static DMConfigBean readLocalConfig(Context context, String appId, DMMina mina) {
        return PmJsonUtil.fromJson(getConfigJson(context, appId, mina), DMConfigBean.class);
    }

    public static void writeLocalConfig(String appId, String json, DMMina mina) {
        MMKVUtil.getInstance().putString(getConfigKey(appId), json);
    }

    /** Sets the app version of the stored local config (empty: the next start installs again). */
    public static void saveLocalAppVersion(String appId, String versionCode, DMMina mina) {
        DMConfigBean bean = readLocalConfig(null, appId, mina);
        if (bean != null) {
            bean.setAppVersionCode(versionCode);
            writeLocalConfig(appId, PmJsonUtil.toJson(bean), mina);
        }
    }

    /** The config of the bundle in the assets, or null when there is none. */
    public static DMConfigBean readAssetConfig(DMMina mina, Context context, String assetDir) {
        if (assetDir == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetDir + "/" + ASSET_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return PmJsonUtil.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), DMConfigBean.class);
        } catch (Exception e) {
            LogUtil.warn(TAG, "no asset config in " + assetDir);
            return null;
        }
    }
}
