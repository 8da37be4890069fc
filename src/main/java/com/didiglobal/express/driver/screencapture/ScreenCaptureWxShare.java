/*
 * Builds and shares the framed screenshot image. composeShareImage shrinks the screenshot to free
 * a bottom strip, then draws a divider, the share logo, a caption and a QR code from buildQrCode
 * whose link carries the uniqueId, uid and app id. saveBitmap writes the result as PNG to
 * getSharePath and shareToWx sends that same path, so an image must be saved before sharing. Each
 * instance is bound to one activity, yet all write the same cache file, so each save replaces the
 * last. The toggle under APOLLO_KEY decides whether sharing is on and which link the QR code uses.
 */
package com.didiglobal.express.driver.screencapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.didi.hummer.utils.ScreenUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.ImageUtils;
import com.didiglobal.express.driver.utils.QRCodeUtils;
import com.didiglobal.express.driver.utils.UIUtils;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;

import java.io.File;

/**
 * @Description: 截屏后微信分享发布
 */
public class ScreenCaptureWxShare {
    public static final String APOLLO_KEY = "freight_driver_screenshot_share_enable";
    public final Activity activity;

    public ScreenCaptureWxShare(Activity activity) {
        this.activity = activity;
    }

    public static boolean isShareEnabled(){
        IToggle toggle = Apollo.n(APOLLO_KEY);
        // No toggle found means sharing stays off.
        if (toggle != null) {
            return toggle.a();
        }
        return false;
    }

    public static String getShareUrl(){
        IToggle toggle = Apollo.n(APOLLO_KEY);
        // With no toggle the built-in download link is used.
        if (toggle != null) {
            return toggle.c().g("url", "https://app.example/downloadApp/index.html");
        }
        return "https://app.example/downloadApp/index.html";
    }

    public Bitmap composeShareImage(Bitmap bitmap, String uniqueId){
        // Null when there is no activity or the screenshot could not be decoded.
        if (activity == null || bitmap == null){
            return null;
        }
        int screenWidth = ScreenUtils.b(activity);
        int bottom = UIUtils.dpToPxByDensity(activity, 100.0);

        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();
        // Scaling keeps the aspect ratio with 100 dp freed at the bottom: 1080×2340 with a 300 px
        // strip gives height 2040, width 1080 × 2040 / 2340 = 941, left (1080 − 941) / 2 = 69.
        int bitmapHeight = oriHeight - bottom;
        int bitmapWidth = oriWidth * bitmapHeight / oriHeight;
        int left = (screenWidth - bitmapWidth) / 2;
        // The canvas keeps the original height, so the strip below bitmapHeight holds the logo,
        // caption and QR code on white.
        Bitmap finalBitmap = Bitmap.createBitmap(screenWidth, oriHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawColor(Color.WHITE);

        Bitmap centerBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
        canvas.drawBitmap(centerBitmap, left, 0, null);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#EBEBEB"));
        canvas.drawLine(left, bitmapHeight, screenWidth - left, bitmapHeight+1, paint);

        Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo);
        // The logo is 100×20 dp, 26 dp below the divider; the caption baseline sits a further 6 +
        // 20 dp down, both aligned with the screenshot's left edge.
        int logoTop = bitmapHeight + UIUtils.dpToPx(26);
        int logoWidth = UIUtils.dpToPx(100);
        int logoHeight = UIUtils.dpToPx(20);
        canvas.drawBitmap(logoBitmap, null, new Rect(left, logoTop, left + logoWidth, logoTop + logoHeight), null);
        Rect drawableRect = new Rect(left, logoTop + logoHeight + UIUtils.dpToPx(6), screenWidth - left, oriHeight);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(UIUtils.spToPx(14));
        canvas.drawText("长按识别二维码，了解更多", drawableRect.left, drawableRect.top + UIUtils.dpToPx(20), paint);

        Bitmap qrBitmap = buildQrCode(uniqueId);
        // Without a QR code the image is still returned; otherwise it is right-aligned with the
        // screenshot, 16 dp below the divider.
        if (qrBitmap != null) {
            int qrTop = bitmapHeight + UIUtils.dpToPx(16);
            canvas.drawBitmap(qrBitmap, null, new Rect(screenWidth - left - qrBitmap.getWidth(), qrTop,
                    screenWidth - left, qrTop + qrBitmap.getHeight()), null);
        }

        canvas.save();
        canvas.restore();
        return finalBitmap;
    }

    public final Bitmap buildQrCode(String uniqueId) {
        // Any failure, including building the URL or decoding the logo, is logged and gives null,
        // so the image is drawn without a QR code.
        try {
            String did = PrivacyService.getInstance().getLongUid() + "";
            int appId = CommonUtils.getAppId();
            String url = String.format("%s?scene=3&uniqueId=%s&fromDriverId=%s&appid=%s", getShareUrl(), uniqueId, did, appId);
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_logo);
            return QRCodeUtils.createQRCodeWithLogo(url, UIUtils.dpToPx(65), logo);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }

        return null;
    }

    public void shareToWx(int channel){
        if (activity == null){
            return;
        }

        // Only the image path is set; title and text stay empty. Nothing is shared unless the
        // callback reports install as true.
        ShareEntity entity = new ShareEntity("", "");
        entity.setShareBigImg(true);
        entity.setImgUrl(getSharePath());

        ThirdPartyJumpInterceptor.getInstance().jumpToWeChatShare(install -> {
            if (install) {
                ShareUtil.h(activity, channel, entity, 20112);
            }
        });
    }

    public void saveBitmap(Bitmap bitmap) {
        try {
            // Failures are only logged, so a later share may send an older file or none.
            ImageUtils.saveBitmapToFile(bitmap, getSharePath(), 100, Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    public final String getSharePath(){
        if (this.activity == null){
            return null;
        }
        // Creates the screenshot folder under the external cache dir on first use; the file name
        // is fixed, so every save overwrites express.png.
        String parent = this.activity.getExternalCacheDir().getAbsolutePath() + File.separator + "screenshot";
        File parentDir = new File(parent);
        if (!parentDir.exists()){
            parentDir.mkdirs();
        }

        return parent + File.separator + "express.png";
    }
}
