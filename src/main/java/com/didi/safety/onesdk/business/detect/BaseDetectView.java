/*
 * Binds the detect page's widgets by id from the activity's content view, sends their clicks to
 * the presenter, and lets the presenter set texts, visibility and images and read the preview and
 * frame geometry. attach must run after the layout is set and before the other calls, since those
 * read the fields it fills. A view the layout lacks stays null, and the setters skip it. Frame
 * geometry falls back to the preview when there is no frame view. Whether the action button shoots
 * or reselects depends on the last action text set.
 */
package com.didi.safety.onesdk.business.detect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * Detect page view on the layout safety_onesdk_detect_layout: camera preview with the card frame,
 * a shutter (action) button, flash/voice/close buttons, a hint line and the preview of the
 * captured picture with upload and retake. A strategy's view may use another layout with the same
 * ids; a view missing from it is skipped.
 */
public abstract class BaseDetectView implements IDetectView, View.OnClickListener {

    /**
     * Set by attach; findView reads it to look up views, and loadInto loads nothing while it is
     * null.
     */
    public Activity activity;
    /**
     * Receives every click sent on by onClick; while it is null, clicks are ignored.
     */
    public BaseDetectPresenter listener;

    /**
     * Each view below is looked up once in attach and stays null when the layout has no view with
     * its id.
     */
    public View previewView;
    public View frameView;
    public TextView actionButton;
    public ImageView flashView;
    public ImageView voiceView;
    public View closeView;
    public View focusView;
    public View faceOverlayView;
    public View loadingView;
    public View previewGroup;
    public ImageView resultImageView;
    public View uploadButton;
    public View retakeButton;
    public TextView titleView;
    public TextView hintTitleView;
    public TextView hintView;
    public GuideResponseResult.ViewColor viewColor;
    /** The action button reselects (album flow) instead of shooting. */
    public boolean reselect;
    /**
     * Kept so that a new countdown or onStopDetect can cancel the one running.
     */
    public CountDownTimer countDownTimer;

    @Override
    public int getLayout() {
        // Used unless the screen is landscape and getLayout2 returns a non-zero layout.
        return R.layout.safety_onesdk_detect_layout;
    }

    @Override
    public int getLayout2() {
        // 0 means no landscape layout, so DetectActivity uses getLayout in landscape too.
        return 0;
    }

    /**
     * Binds the views of the page's content view; the layout must already be set.
     */
    public void attach(Activity activity, BaseDetectPresenter listener) {
        // The activity is stored first because each findView below reads it.
        this.activity = activity;
        this.listener = listener;
        previewView = findView(R.id.onesdk_detect_preview);
        frameView = findView(R.id.onesdk_detect_frame);
        actionButton = findView(R.id.onesdk_detect_action);
        flashView = findView(R.id.onesdk_detect_flash);
        voiceView = findView(R.id.onesdk_detect_voice);
        closeView = findView(R.id.onesdk_detect_close);
        focusView = findView(R.id.onesdk_detect_focus);
        faceOverlayView = findView(R.id.onesdk_detect_overlay);
        loadingView = findView(R.id.onesdk_detect_loading);
        previewGroup = findView(R.id.onesdk_detect_result_group);
        resultImageView = findView(R.id.onesdk_detect_result);
        uploadButton = findView(R.id.onesdk_detect_upload);
        retakeButton = findView(R.id.onesdk_detect_retake);
        titleView = findView(R.id.onesdk_detect_title);
        hintTitleView = findView(R.id.onesdk_detect_hint_title);
        hintView = findView(R.id.onesdk_detect_hint);
        // Only these seven views get this click listener; the frame, focus, overlay, loading and
        // text views take no clicks.
        for (View v : new View[]{previewView, actionButton, flashView, voiceView, closeView, uploadButton, retakeButton}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * The generic return lets callers assign the result to a TextView or ImageView without a cast;
     * a view of another type under that id fails with ClassCastException at the assignment.
     */
    public <T extends View> T findView(@IdRes int id) {
        return activity.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Before attach, or with a null presenter, clicks do nothing.
        if (listener == null) {
            return;
        }
        if (v == actionButton) {
            // reselect follows setActionText: with text such as "Reselect" set, the button calls
            // onRetakeClick; with null or "" it calls onCaptureClick.
            if (reselect) {
                listener.onRetakeClick();
            } else {
                listener.onCaptureClick();
            }
        } else if (v == previewView) {
            listener.triggerFocus();
        } else if (v == flashView) {
            listener.toggleFlashlight();
        } else if (v == voiceView) {
            listener.toggleVoice();
        } else if (v == closeView) {
            // The close button goes through the presenter's back handling, the same path
            // DetectActivity uses for the system back key.
            listener.onBackPressed();
        } else if (v == uploadButton) {
            // The upload click is reported first, and then the upload starts.
            listener.reportUpload();
            listener.startUpload();
        } else if (v == retakeButton) {
            listener.onRetakeClick();
        }
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        this.viewColor = viewColor;
        // The color is stored even when it is null or there is no action button; only the
        // background needs both.
        if (viewColor != null && actionButton != null) {
            actionButton.setBackground(ViewColorUtils.getGradientBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void setTitle(String title) {
        // setTitle, setCardTitle and setDegradeAngle all write titleView, so the call made last is
        // what shows.
        setText(titleView, title);
    }

    @Override
    public void setCardTitle(String text) {
        setText(titleView, text);
    }

    @Override
    public void setCardDesc(String text) {
    }

    @Override
    public void setHintTitle(String text) {
        setText(hintTitleView, text);
    }

    @Override
    public void setHintText(String text) {
        setText(hintView, text);
    }

    @Override
    public void showHint(String text) {
        setText(hintView, text);
    }

    @Override
    public void setPreviewUrl(String url) {
    }

    @Override
    public void setFrameUrl(String url) {
        // setFrameUrl and setOutlineUrl load into the same frameView, so the later call's image
        // wins; nothing loads unless frameView is an ImageView.
        loadInto(frameView, url);
    }

    @Override
    public void setGuideFrameUrl(String url) {
    }

    @Override
    public void setOutlineUrl(String url) {
        loadInto(frameView, url);
    }

    @Override
    public void setFlashlightState(boolean on) {
        if (flashView != null) {
            flashView.setSelected(on);
        }
    }

    @Override
    public void setFlashlightSwitch(boolean visible) {
        setVisible(flashView, visible);
    }

    @Override
    public void setVoiceState(boolean on) {
        if (voiceView != null) {
            voiceView.setImageResource(on ? R.drawable.safety_onesdk_btn_volume_on : R.drawable.safety_onesdk_btn_volume_off);
        }
    }

    @Override
    public void setVoiceSwitch(boolean visible) {
        setVisible(voiceView, visible);
    }

    @Override
    public void setManualCapture(boolean manual) {
        setVisible(actionButton, manual);
    }

    @Override
    public void setActionText(String text) {
        // Non-empty text switches the button to reselect; null or "" switches it back to shooting.
        // The text is set in both cases.
        reselect = !TextUtils.isEmpty(text);
        setText(actionButton, text);
    }

    @Override
    public void setActionVisible(boolean visible) {
        setVisible(actionButton, visible);
    }

    @Override
    public void setActionEnabled(boolean enabled) {
        if (actionButton != null) {
            actionButton.setEnabled(enabled);
        }
    }

    @Override
    public void setFocusViewVisible(boolean visible) {
        setVisible(focusView, visible);
    }

    @Override
    public void setFaceOverlayVisible(boolean visible) {
        setVisible(faceOverlayView, visible);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        setVisible(loadingView, visible);
    }

    @Override
    public void setPreviewMode(boolean preview) {
        // The preview group lies over the camera and its buttons.
        setVisible(previewGroup, preview);
    }

    @Override
    public void setPreviewImage(Bitmap bitmap) {
    }

    @Override
    public void setResultImage(Bitmap bitmap) {
        if (resultImageView != null) {
            resultImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showImage(Uri uri) {
        if (resultImageView != null) {
            resultImageView.setImageURI(uri);
        }
        // The preview group is shown only for a non-null uri; a null uri hides it.
        setVisible(previewGroup, uri != null);
    }

    @Override
    public void playAnimation(long duration, Animator.AnimatorListener animatorListener) {
        // Falls back to the preview when the layout has no frame view. With neither view nothing
        // animates and the listener is never called.
        View target = frameView != null ? frameView : previewView;
        if (target == null) {
            return;
        }
        // Alpha goes from 1 to 0.3 and back to 1 over the whole duration, so the view ends fully
        // opaque.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0.3f, 1f);
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    public void startCountdown(long millis) {
        // The old timer is cancelled first so that two timers never write the hint at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms. Integer division shows whole seconds, e.g. 2999 ms left shows "2";
        // onFinish clears the hint.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                setText(hintView, String.valueOf(left / 1000));
            }

            @Override
            public void onFinish() {
                setText(hintView, null);
            }
        }.start();
    }

    @Override
    public void onStopDetect() {
        // Setting the field to null after cancel lets the next startCountdown find no timer to
        // cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public View getPreviewView() {
        return previewView;
    }

    @Override
    public View getFrameView() {
        return frameView;
    }

    @Override
    public int getFragmentContainerId() {
        // Returns 0 when the layout has no fragment container.
        return findView(R.id.onesdk_detect_fragment) != null ? R.id.onesdk_detect_fragment : 0;
    }

    @Override
    public boolean isViewReady() {
        // True only after attach has run and found a preview view.
        return activity != null && previewView != null;
    }

    @Override
    public boolean isUploadPage() {
        return false;
    }

    @Override
    public void getPreviewLocation(int[] location) {
        locate(previewView, location);
    }

    @Override
    public void getFrameLocation(int[] location) {
        // Without a frame view, the frame's location and size are those of the whole preview.
        locate(frameView != null ? frameView : previewView, location);
    }

    @Override
    public int getPreviewWidth() {
        return previewView != null ? previewView.getWidth() : 0;
    }

    @Override
    public int getPreviewHeight() {
        return previewView != null ? previewView.getHeight() : 0;
    }

    @Override
    public int getFrameWidth() {
        return frameView != null ? frameView.getWidth() : getPreviewWidth();
    }

    @Override
    public int getFrameHeight() {
        return frameView != null ? frameView.getHeight() : getPreviewHeight();
    }

    @Override
    public void showDegradeCapture() {
        setVisible(actionButton, true);
    }

    @Override
    public void setDegradeAngle(String angle) {
        setText(titleView, angle);
    }

    @Override
    public void setPlateInfo(String plateNo, String sceneType) {
        // sceneType is not used here.
        setText(hintTitleView, plateNo);
    }

    /**
     * Does nothing for a null view; null text shows an empty view.
     */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden views take no layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void loadInto(View view, String url) {
        // Skips views that are not ImageViews, empty URLs, and calls made before attach.
        if (view instanceof ImageView && !TextUtils.isEmpty(url) && activity != null) {
            DiSafetyImageLoader.with(activity).load(url).into((ImageView) view);
        }
    }

    public static void locate(View view, int[] location) {
        if (view != null) {
            // The location is relative to the window, not the screen.
            view.getLocationInWindow(location);
        } else {
            // A missing view gives the origin (0,0); the array needs at least two elements.
            location[0] = 0;
            location[1] = 0;
        }
    }
}
