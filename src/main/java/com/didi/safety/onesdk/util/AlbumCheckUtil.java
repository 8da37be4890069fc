/*
 * Returns true only when some installed activity can handle a pick-image request on external media
 * images; a null activity gives false.
 */
package com.didi.safety.onesdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

/** Whether an app that picks pictures from the album is installed. */
public final class AlbumCheckUtil {

    private AlbumCheckUtil() {
    }

    public static boolean isAlbumAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones startActivity would resolve.
        return !activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
