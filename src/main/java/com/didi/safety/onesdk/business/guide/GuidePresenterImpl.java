/*
 * Drives the guide page shown before a card capture: it fills an IGuideView from the current
 * card's configuration, records user actions through a BuryPoint rebuilt from PageParams on every
 * call, and hands off to DetectProcess.startCardDetect. A start click may first pass a permission
 * check. An album pick goes from openAlbum through onPhotoResult to processAlbumImage on a work
 * thread, then to uploadImage on the main thread. Voice on/off is kept in shared preferences per
 * business type. Errors, user exit and finished album processing all close the activity.
 * attachView must run before any method that reads view, such as toggleVoice, openAlbum,
 * onPhotoResult, trackPhotoClick or openLink.
 */
package com.didi.safety.onesdk.business.guide;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointAlivePlanHelper;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.AlbumCheckUtil;
import com.didi.safety.onesdk.util.ImageResizer;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ResourceUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.omega.sdk.Omega;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuidePresenterImpl extends BaseGuidePresenter implements DetectController {
    /**
     * Stays null until attachView stores it, so any method that dereferences it fails if called
     * earlier.
     */
    public IGuideView view;
    /**
     * Serves as the context for dialogs, loading views, the image resizer and links; releaseCamera
     * finishes it to close the page.
     */
    public FragmentActivity activity;
    public PageParams params;
    /**
     * Counts album openings and is sent with the album click event; onPause sets it back to zero.
     */
    public int pickCount = 0;

    public GuidePresenterImpl(FragmentActivity activity, PageParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onPreview() {

    }

    @Override
    public void startRecording(String recordName) {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public void onCloseClick() {
        getBuryPoint().trackCloseClick();
        showExitDialog();
    }

    @Override
    public int getCurrentCardIndex() {
        return params.cardIndex;
    }

    @Override
    public void toggleVoice() {
        // Reads the stored state before flipping it, so playback is stopped only when voice goes
        // from on to off: isOn true saves false, shows off and stops the player.
        boolean isOn = isVoiceEnabled();
        boolean newState = !isOn;
        saveVoiceState(newState);
        view.setVoiceState(newState);
        if (isOn) {
            IMediaPlayer.getInstance().stop();
        }
        getBuryPoint().trackVoiceClick();
    }

    @Override
    public void openAlbum(Activity act) {
        pickCount++;
        // The voice status code is 0 when the voice toggle is hidden, 1 when it is shown and on,
        // and 2 when it is shown and off; the same expression recurs in the other tracking calls.
        getBuryPoint().trackAlbumClick(view.isVoiceVisible() ? isVoiceEnabled() ? 1 : 2 : 0, pickCount);
        try {
            Intent intent;
            // 首次打开系统相册，之后改用文件选择
            if (pickCount < 2) {
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            // With the album check enabled and an album available, the picker intent is started
            // directly; otherwise it is wrapped in a system chooser. Both paths use request code
            // 4.
            if (ApolloHolder.isAlbumCheckEnabled() && AlbumCheckUtil.isAlbumAvailable(act)) {
                act.startActivityForResult(intent, 4);
            } else {
                act.startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                        4);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPhotoResult(Uri imageUri, int requestCode) {
        // Guards against a missing detect process before startGuidedDetect dereferences it without
        // a check of its own.
        if (OneSdkManager.getDetectProcess() == null) {
            handleError(OneSdkError.STATE_EXCEPTION);
            return;
        }
        // The second argument is compared with Activity.RESULT_OK and RESULT_CANCELED, so it
        // carries the activity result code. Success is tracked as 100000, cancel as 100002 and
        // anything else as 100001, including RESULT_OK with a null uri.
        if (imageUri != null && Activity.RESULT_OK == requestCode) {
            getBuryPoint().trackAlbumResult(view.isVoiceVisible() ? isVoiceEnabled() ? 1 : 2 : 0, 100000);
            // Guided detection starts before the image is processed because processAlbumImage only
            // posts work and returns at once.
            startGuidedDetect();
            processAlbumImage(imageUri);
        } else if (requestCode == Activity.RESULT_CANCELED) {
            getBuryPoint().trackAlbumResult(view.isVoiceVisible() ? isVoiceEnabled() ? 1 : 2 : 0, 100002);
        } else {
            getBuryPoint().trackAlbumResult(view.isVoiceVisible() ? isVoiceEnabled() ? 1 : 2 : 0, 100001);
        }

    }

    public final void processAlbumImage(final Uri imageUri) {
        // Decoding and resizing run on the work handler so a large image does not block the UI
        // thread.
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int degree = 0;
                if (imageUri != null) {
                    // The resizer is bounded by the card's albumUploadImgLength and
                    // albumUploadImgSize settings.
                    ImageResizer resizer = new ImageResizer(activity, params.card.albumUploadImgLength, params.card.albumUploadImgSize);
                    String error;
                    try {
                        bitmap = resizer.resize(imageUri);
                        error = null;
                    } catch (Throwable e) {
                        error = "" + e;
                        e.printStackTrace();
                    }
                    // A null bitmap can come from a thrown exception or from the resizer itself,
                    // so the resizer's error info and the exception text (null when nothing was
                    // thrown) are joined into one tracked message.
                    if (bitmap == null) {
                        getBuryPoint().trackAlbumImageError(resizer.getErrorInfo() + "," + error);
                    }
                    // The rotation degree is read even when decoding failed; it is passed along
                    // with the bitmap.
                    degree = resizer.getDegree();
                } else {
                    getBuryPoint().trackAlbumImageError("imageUri=null");
                }
                // Called on every path, including a null uri or a null bitmap, so the main thread
                // always receives an outcome.
                uploadImage(imageUri, bitmap, degree);
            }
        });
    }

    public final void uploadImage(final Uri imageUri, final Bitmap resultBitmap, final int degree) {
        // Posts to the main handler so the view-facing callbacks below run on the UI thread.
        DiSafetyThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (resultBitmap != null) {
                    // The captured photo is delivered before onPhotoProcessed finishes the
                    // activity; reversing the two would close the page before the result is handed
                    // over.
                    onPhotoCaptured(imageUri, resultBitmap, degree);
                    onPhotoProcessed();
                } else {
                    // On a failed decode the page stays open and only the invalid-image path and
                    // its tracking event run.
                    onAlbumImageInvalid();
                    getBuryPoint().trackAlbumImageInvalid();
                }
            }
        });

    }

    /**
     * Ends the guide page after a successful album photo by going through releaseCamera, which
     * finishes the activity.
     */
    public void onPhotoProcessed() {
        releaseCamera();
    }

    /**
     * Passes true to startCardDetect, unlike startDetect which passes false, to mark the detection
     * as started from an album pick; callers must have checked that the detect process is
     * non-null.
     */
    public void startGuidedDetect() {
        OneSdkManager.getDetectProcess().startCardDetect(params.cardIndex, activity, true);
    }

    /**
     * Used by the start button flow; when the detect process is missing, it reports
     * STATE_EXCEPTION through onResult instead of starting.
     */
    public final void startDetect() {
        if (OneSdkManager.getDetectProcess() == null) {
            handleError(OneSdkError.STATE_EXCEPTION);
            return;
        }
        OneSdkManager.getDetectProcess().startCardDetect(params.cardIndex, activity, false);
    }

    @Override
    public void resetDetect() {

    }

    /**
     * Routes every local error through onResult with no data payload, so tracking, closing and
     * reporting happen in one place.
     */
    private void handleError(OneSdkError error) {
        onResult(error, null);
    }

    @Override
    public OneSdkDialog getDialog() {
        // Builds the dialog's tracking parameters from the same page params as getBuryPoint, but
        // without isRealTimeUpload and with the page id taken from getPageId.
        BuryPoint.BusinessParam params = new BuryPoint.BusinessParam();
        params.oneId = this.params.oneId;
        params.token = this.params.token;
        params.bizCode = this.params.bizCode;
        params.cardArray = this.params.cardArray;
        params.collectCard = this.params.card.cardName;
        params.algo = this.params.card.algoModelSwitch ? 1 : 0;
        params.alivePlan = BuryPointAlivePlanHelper.getAlivePlan(this.params.card.alivePlan);
        params.pageId = getPageId();
        return new OneSdkDialog(activity)
                .setBusinessParam(params).setThemeColor(ViewColorUtils.parseColor(this.params.card.viewColor.themeColor, activity.getResources().getColor(R.color.df_theme_color)));
    }


    @Override
    public DetectController asController() {
        return this;
    }

    @Override
    public void releaseCamera() {
        // This page opens no camera, so releasing it means closing the page.
        activity.finish();
    }

    @Override
    public void setPermissions(String[] permissions) {

    }

    @Override
    public boolean isDetecting() {
        // Reports the card's algoModelSwitch setting rather than any running detection.
        return params.card.algoModelSwitch;
    }

    @Override
    public void onResult(OneSdkError error, JSONObject data) {
        // Error and exit are tracked with the same code before the activity is finished and the
        // result is reported to the manager.
        getBuryPoint().trackError(error.code);
        getBuryPoint().trackExit(error.code);
        releaseCamera();
        OneSdkManager.exitWithReport(error, data);

    }

    @Override
    public void attachView(IGuideView view) {
        this.view = view;
        // Page show is tracked first, then every card setting is pushed to the view.
        getBuryPoint().trackPageShow();
        view.setViewColor(params.card.viewColor);
        view.setVoiceState(isVoiceEnabled());
        view.setVoiceVisible(params.card.voicebroadcastSwitch);
        view.setCardImageDesc(params.card.cardImgDesc);
        view.setTitle(params.card.hintWritingTitle);
        view.setDetailText(params.card.hintWriting);
        view.loadExampleImage(params.card.previewUrl);
        view.loadOutlineImage(params.card.guidePageFrameUrl);
        view.setCertificateType(params.card.cardImgDesc);
        view.setLinkText(params.card.linkWriting);
        view.setAlbumVisible(params.card.albumUploadSwitch);
        view.setRedirectText(params.card.guideRedirectWriting);
        if (params.card.albumUploadSwitch) {
            // The album button show event is sent only when the album switch is on. Its voice code
            // uses voicebroadcastSwitch directly, which matches the visibility just given to the
            // view.
            getBuryPoint().trackAlbumButtonShow(params.card.voicebroadcastSwitch ? isVoiceEnabled() ? 1 : 2 : 0);
        }
    }

    @Override
    public void startCamera() {

    }

    @Override
    public void setTorchEnabled(boolean enabled) {

    }

    @Override
    public OneSdkCameraInfo getCameraInfo() {
        return null;
    }

    @Override
    public void setPreviewVisible(boolean visible) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public Bitmap cropBitmap(Bitmap sourceBm) {
        return null;
    }

    @Override
    public void setVideoCallback(IVideoCallback callback) {

    }

    @Override
    public void setPhotoCallback(IPhotoCallback callback) {

    }

    @Override
    public void setFocusCallback(IFocusCallback callback) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDetachView() {

    }

    @Override
    public DiSafetyLoading getLoadingView() {
        // Returns a new loading view on every call, so callers must keep the instance they show.
        return new DiSafetyLoading(activity).setIcon(R.drawable.safety_onesdk_loading);
    }

    @Override
    public void setOrientation(int orientation) {
        // Skips the status bar update when no activity is held.
        if (activity != null) {
            OneStatusBarUtil.applyStatusBar(activity.getWindow(), orientation);
        }
    }

    @Override
    public void setSoundEnabled(boolean enabled) {

    }

    @Override
    public void setVideoPath(String path) {

    }

    @Override
    public void addAnimationListener(Animator.AnimatorListener aniListener) {

    }

    public void showNotifyDialog(OneSdkFaceNotifyDialog.CustomClickListener inExitClick, OneSdkFaceNotifyDialog.CustomClickListener inReCapture) {
        // Builds a new dialog on every call through getDialog.
        getDialog().showQuitCaptureDialog(inExitClick, inReCapture);
    }

    @Override
    public void showFragment(Fragment fragment) {

    }

    @Override
    public void onLightDetect() {

    }

    public String getVoicePath() {
        // Returns null, so onResume passes a null voice to showTip; a subclass can override it to
        // supply a path.
        return null;
    }

    @Override
    public void showTip(String voicePath) {
        playSound(voicePath, null);
    }

    public void showExitDialog() {
        // No listener is given for the first callback; the second ends the whole flow with
        // USER_CANCEL through handleError.
        showNotifyDialog(null, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                handleError(OneSdkError.USER_CANCEL);
            }
        });
    }

    @Override
    public void stopLocating() {

    }

    @Override
    public boolean checkFaceBounds(int width, int height, float top, float left, float right, float bottom) {
        return false;
    }

    @Override
    public float computeFaceRatio(int width, int height, float top, float left, float right, float bottom) {
        return 0;
    }

    @Override
    public Bitmap decodeFrame(byte[] data, int dataLength, int dataWidth, int dataHeight) {
        return null;
    }

    @Override
    public void onPause() {
        // Resets the album counter and stops any voice prompt when the page leaves the foreground,
        // for example while the picker is open.
        pickCount = 0;
        IMediaPlayer.getInstance().stop();

    }

    @Override
    public void onResume() {
        // Replays the page's voice tip each time the page returns to the foreground; playSound
        // decides whether anything plays.
        showTip(getVoicePath());
    }


    private String getVoiceKey() {
        // Gives each business type its own preference key, so voice choices for one flow do not
        // carry over to another.
        return "voiceOn_" + params.businessType.toString();
    }

    @Override
    public boolean isVoiceEnabled() {
        // Car face, OCR and global OCR default to voice on, and every other type defaults to off.
        if (params.businessType == BIZ_TYPE.TYPE_CAR_FACE) {
            return (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), true);
        }
        if (params.businessType == BIZ_TYPE.TYPE_OCR) {
            boolean isOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), true);
            // For the OCR types the value just read is written back, so the default becomes a
            // stored value; this preference write happens on every call for those types.
            saveVoiceState(isOn);
            return isOn;
        }
        if (params.businessType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            boolean isOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), true);
            saveVoiceState(isOn);
            return isOn;
        }
        return (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), false);
    }

    public void saveVoiceState(boolean isOn) {
        // Uses apply, so the preference write is asynchronous and a read right after it may still
        // return the old value.
        OneSdkManager.getSpHelper().put(getVoiceKey(), isOn).apply();
    }

    @Override
    public void playSound(String voice, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Sound plays only when the card enables voice broadcast and the stored voice state is on.
        if (params.card.voicebroadcastSwitch && isVoiceEnabled()) {
            int rawId = ResourceUtil.getRawResId(params.businessType, voice);
            // A bundled raw resource is preferred, and a negative id means none was found for this
            // voice, so the voice file path is tried next.
            if (rawId >= 0) {
                IMediaPlayer.getInstance().playRaw(rawId);
                if (onCompletionListener != null) {
                    IMediaPlayer.getInstance().setOnCompletionListener(onCompletionListener);
                }
            } else {
                String path = ResourceUtil.getVoiceFilePath(params.businessType, voice);
                // The file path is used only if it is non-empty and the file exists; a failed
                // existence check counts as missing, and then nothing plays.
                if (!TextUtils.isEmpty(path)) {
                    boolean fileExists = false;
                    try {
                        File file = new File(path);
                        if (file.exists()) {
                            fileExists = true;
                        }
                    } catch (Throwable e) {
                    }
                    if (fileExists) {
                        IMediaPlayer.getInstance().playFile(path);
                        // The completion listener is registered only when playback actually
                        // starts, so callers cannot rely on it firing when no audio is found.
                        if (onCompletionListener != null) {
                            IMediaPlayer.getInstance().setOnCompletionListener(onCompletionListener);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showImage(Uri imageUri) {

    }

    @Override
    public void showToast(String toast, int rectsStatus) {

    }

    @Override
    public String getPageId() {
        // The same value is hard-coded in getBuryPoint, so the two must change together.
        return "guidepg";
    }

    @Override
    public BuryPoint getBuryPoint() {
        // A new BuryPoint is built on each call from the current params, so changes to params.card
        // show up in later events.
        BuryPoint.BusinessParam p = new BuryPoint.BusinessParam();
        p.oneId = params.oneId;
        p.token = params.token;
        p.bizCode = params.bizCode;
        p.cardArray = params.cardArray;
        p.collectCard = params.card.cardName;
        p.algo = params.card.algoModelSwitch ? 1 : 0;
        p.alivePlan = BuryPointAlivePlanHelper.getAlivePlan(params.card.alivePlan);
        p.isRealTimeUpload = this.params.card.isRealTimeUpload;
        p.pageId = "guidepg";
        return new BuryPoint(p);
    }

    @Override
    public GuideResponseResult.Card getCurrentCard() {
        return params.card;
    }

    @Override
    public PhotoFrameConfig getPhotoFrameConfig() {
        return null;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onStartClick() {
        trackPhotoClick();
        // This local map shadows the params field, which is why the page params are reached
        // through this.params below.
        Map<String, Object> params = new HashMap<>();
        if (this.params.businessType == BIZ_TYPE.TYPE_OCR) {
            // The card name is added as ocr_type only for the OCR business type.
            params.put("ocr_type", this.params.card.cardName);
        }
        Omega.trackEvent("pub_sstg_onesdk_guide_ck", OneSdkManager.buildCommonParams(params));
        // When the page params request a permission check, detection waits for the detect
        // process's callback; otherwise it starts at once.
        if (this.params.requestPermission) {
            if (OneSdkManager.getDetectProcess() == null) {
                handleError(OneSdkError.STATE_EXCEPTION);
            } else {
                OneSdkManager.getDetectProcess().checkPermission(getCurrentCardIndex(), new DetectProcess.PermissionCallback() {
                    @Override
                    public void onFailed(OneSdkError error) {
                        // A camera-unavailable failure is only tracked and leaves the page open,
                        // while any other failure ends the flow through handleError.
                        if (OneSdkError.CAMERA_UNAVAILABLE.code == error.code) {
                            getBuryPoint().trackError(error.code);
                        } else {
                            handleError(error);
                        }
                    }

                    @Override
                    public void onPermissionResult(int permissionType, String permission) {
                        // Permission outcomes are mapped to tracking codes: 0 to 0, 1 to the
                        // SUCCESS code, 2 to the CAMERA_UNAVAILABLE code, and 3 to -1 with the
                        // permission name. Any other type is not tracked.
                        if (permissionType == 0) {
                            getBuryPoint().trackPermission(0, null);
                        } else if (1 == permissionType) {
                            getBuryPoint().trackPermission(OneSdkError.SUCCESS.code, null);
                        } else if (2 == permissionType) {
                            getBuryPoint().trackPermission(OneSdkError.CAMERA_UNAVAILABLE.code, null);
                        } else if (3 == permissionType) {
                            getBuryPoint().trackPermission(-1, permission);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // startDetect checks again for a missing detect process before starting.
                        startDetect();
                    }
                });
            }
        } else {
            startDetect();
        }
    }

    public void trackPhotoClick() {
        getBuryPoint().trackStartClick(view.isVoiceVisible() ? isVoiceEnabled() ? 1 : 2 : 0);
    }

    @Override
    public void openLink() {
        // The click is tracked even when no link is configured.
        getBuryPoint().trackLinkClick(view.isVoiceVisible() ? isVoiceEnabled() ? 1 : 2 : 0);
        if (!TextUtils.isEmpty(params.card.linkAddress)) {
            // getCurrentCard returns params.card, so this is the same link that was checked above.
            WebviewActUtils.open(activity, getCurrentCard().linkAddress);
        }

    }

    @Override
    public void onCancel() {

    }
}
