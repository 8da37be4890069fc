/* Stand-in for the open-source share library com.xyzlf.share (not served by a registry): written from its callers; sharing goes through the platform share sheet. */
package com.xyzlf.share.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.xyzlf.share.library.bean.ShareEntity;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {
    /** Saves the bitmap as a PNG in the cache folder and returns its path, or null. */
    public static String a(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) return null;
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shares the entity's title, text and link on the given channel through the platform share sheet;
     * a big image that is a file here goes along as an image stream, through the app's file provider
     * ("<package>.file_provider").
     */
    public static void h(Activity activity, int channel, ShareEntity entity, int requestCode) {
        if (activity == null || entity == null) return;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getContent())) text.append(entity.getContent());
        if (!TextUtils.isEmpty(entity.getUrl())) text.append(text.length() > 0 ? "\n" : "").append(entity.getUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        File image = TextUtils.isEmpty(entity.getImgUrl()) ? null : new File(entity.getImgUrl());
        if (entity.isShareBigImg() && image != null && image.isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".file_provider", image));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(Intent.createChooser(send, entity.getTitle()), requestCode);
    }
}
