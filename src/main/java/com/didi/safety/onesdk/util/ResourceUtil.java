package com.didi.safety.onesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.security.carface.CarFaceModel;

import java.io.File;

/**
 * Where a page's voice prompt comes from: a car-face prompt of CarFaceModel, a raw resource named
 * after the prompt file ("x.mp3" -> R.raw.x), else a file of the downloaded voice pack
 * (files/onesdk_voice/&lt;biz&gt;/&lt;file&gt;).
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /** The raw resource of the prompt, or -1 when the app has none. */
    public static int getRawResId(BIZ_TYPE bizType, String key) {
        Context context = OneSdkManager.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        // The car-face prompts are the car-face model's own sounds.
        if (bizType == BIZ_TYPE.TYPE_CAR_FACE && CarFaceModel.isEnabled()) {
            Integer carFaceId = CarFaceModel.soundResIds.get(key);
            if (carFaceId != null) {
                return carFaceId;
            }
        }
        String name = key;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return id != 0 ? id : -1;
    }

    /** Path of the prompt in the voice pack of the biz type, or null without a context or key. */
    public static String getVoiceFilePath(BIZ_TYPE bizType, String key) {
        Context context = OneSdkManager.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String biz = bizType == null ? "common" : bizType.name().toLowerCase();
        return new File(new File(new File(context.getFilesDir(), "onesdk_voice"), biz), key).getAbsolutePath();
    }
}
