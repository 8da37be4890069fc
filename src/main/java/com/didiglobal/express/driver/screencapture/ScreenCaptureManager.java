/*
 * Turns each screenshot into a share flow. startListening configures the screenshot monitor with
 * the share toggle and a callback that stores the file path and schedules shareScreenshot 200 ms
 * later. shareScreenshot turns FeedbackApp off, creates a ScreenCaptureWxShare for the top
 * activity, builds a uniqueId and opens the bottom sheet, which composes and saves the share
 * image, previews it and offers two channels. The single instance keeps the latest screenshotPath
 * and wxShare, both replaced on every screenshot. FeedbackApp is turned back on when the sheet is
 * dismissed or when showing it throws.
 */
package com.didiglobal.express.driver.screencapture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.freight.feedback.FeedbackApp;
import com.didi.freight.feedback.screenshot.FbScreenShotMonitorFactory;
import com.didi.hummerx.comp.HMXOmega;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.UiThreadHandler;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ScreenCaptureManager {
    public static final int WEIXIN_FRIEND = 1;
    public static final int WEIXIN_CIRCLE = 2;
    public ScreenCaptureWxShare wxShare;
    public String screenshotPath;

    public static ScreenCaptureManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and class initialization
     * runs only once.
     */
    public static class SingleInstance {
        public static final ScreenCaptureManager INSTANCE = new ScreenCaptureManager();
    }

    /**
     * 居中弹出dialog展示图片
     */

    public final void showCenterDialog(Activity context, Bitmap bitmap) {
        Dialog dialog = new Dialog(context,R.style.centerDialogStyle);
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.center_dialog_layout, null);

        dialog.setContentView(dialogView);
        ImageView imageView = dialog.findViewById(R.id.ivdialog);
        imageView.setImageBitmap(bitmap);
        dialog.setCanceledOnTouchOutside(true);
        // A tap on the dialog's view or outside it closes the dialog.
        dialogView.setOnClickListener((View v)->dialog.dismiss());
        dialog.show();
    }

    public void showShareSheet(Activity activity, String uniqueId) {

        // With no activity the sheet and its dismiss listener never exist, so feedback is
        // re-enabled here.
        if (activity == null) {
            FeedbackApp.INSTANCE.setEnabled(true);
            return;
        }

        try {
            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.bottom_sheet_layout, null);
            dialog.setContentView(dialogView);
            ImageView screenPhotoView = dialogView.findViewById(R.id.screen_photo);
            // Reads the file stored by the monitor callback and saves the composed image before
            // showing it, since both share buttons send the saved file rather than this bitmap.
            Bitmap bitmap = wxShare.composeShareImage(BitmapFactory.decodeFile(screenshotPath), uniqueId);
            wxShare.saveBitmap(bitmap);
            screenPhotoView.setImageBitmap(bitmap);
            screenPhotoView.setOnClickListener(v -> {
                showCenterDialog(activity,bitmap);
            });
            dialogView.findViewById( R.id.ll_weixin).setOnClickListener( v ->{
                wxShare.shareToWx(WEIXIN_FRIEND);
                TraceHelper.trackScreenshotSharePopup(uniqueId, WEIXIN_FRIEND);
                dismissDialog(dialog);

            });
            dialogView.findViewById(R.id.ll_penyouquan).setOnClickListener(v -> {
                wxShare.shareToWx(WEIXIN_CIRCLE);
                TraceHelper.trackScreenshotSharePopup(uniqueId, WEIXIN_CIRCLE);
                dismissDialog(dialog);
            });
            // Channel buttons and the close icon all end in dismiss, so this listener is where
            // feedback comes back on.
            dialog.setOnDismissListener(dialog1 -> FeedbackApp.INSTANCE.setEnabled(true));
            dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> {
                dismissDialog(dialog);
            });
            dialog.show();
        } catch (Exception e) {
            FeedbackApp.INSTANCE.setEnabled(true);
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    public final void dismissDialog(Dialog dialog){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void startListening(Context context) {
        FbScreenShotMonitorFactory.INSTANCE.configure(ScreenCaptureWxShare.isShareEnabled(), path -> {
            screenshotPath = path;
            UiThreadHandler.postDelayed(this::shareScreenshot, 200);
            // Returns null only because the callback type needs a return value.
            return null;
        });
        FbScreenShotMonitorFactory.INSTANCE.createMonitor(context).start();
    }

    public final void shareScreenshot() {
        try {
            HMXOmega.trackEvent("freight_dri_screenshot_share_ck",null);
            // Stays off until the share sheet closes, or is turned back on if the sheet cannot be shown.
            FeedbackApp.INSTANCE.setEnabled(false);
            Activity currentActivity = ActivityUtils.getTopActivity();

            wxShare = new ScreenCaptureWxShare(currentActivity);

            // uniqueId is the current time in ms followed by the uid's last six digits when it has
            // more than six; time 1000 and uid 123456789 give "1000456789", a short uid adds
            // nothing.
            String did = PrivacyService.getInstance().getLongUid() + "";
            String uniqueId = System.currentTimeMillis() + "";
            if (did.length() > 6) {
                did = did.substring(did.length() - 6);
                uniqueId += did;
            }
            showShareSheet(currentActivity, uniqueId);
            // Tracked with the same uniqueId that the sheet's QR code link carries.
            TraceHelper.trackScreenshotShareSw(uniqueId);

        } catch (Exception e) {
            FeedbackApp.INSTANCE.setEnabled(true);
            LogService.getInstance().errorWithThrowable(e);
        }
    }
}
