/*
 * Builds and shows the SDK's prompt dialogs: tips, errors, quit confirmations, EID reading
 * failures and appeal results. It also records tracking events through BuryPoint. Most show
 * methods look up texts with OneSdkManager.getLocalizedString and pass them to
 * showSingleButtonDialog, showTwoButtonDialog or their Tall variants. Those fill a DialogParam and
 * end in showSingleButtonParamDialog or showTwoButtonParamDialog, which build a NormalDialog, wire
 * its buttons and show it. Tracking goes through a DialogBuryCallback, created only when a
 * business param is set: its onConfirm and onCancel fire on button clicks, and onShown fires once
 * the show call returns. The chaining setters store theme colour, reselect mode, business param
 * and the click and show callbacks, which the show methods read when they run, so they must be set
 * first. Some methods instead build a OneSdkFaceNotifyDialog, a plain AlertDialog or an
 * AlertDialogFragment directly.
 */
package com.didi.safety.onesdk.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.NormalDialog;
import com.didi.safety.onesdk.ui.NormalImageDialog;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.sdk.view.dialog.AlertDialogFragment;

/**
 * One instance is bound to one Activity and carries mutable, public configuration that every later
 * show call on it reads, so changing a field affects all dialogs shown afterwards from this
 * instance.
 */
public class OneSdkDialog {

    /**
     * ARGB colour applied to NormalDialog themes, notify-dialog button text, the cancel dialogs'
     * positive button and the degrade tip; it stays 0 until setThemeColor is called.
     */
    public int mThemeColor;
    /**
     * Host used by NormalDialog.showDialog, OneSdkFaceNotifyDialog and the AlertDialog builders;
     * showAlertFragmentDialog takes its own FragmentActivity instead.
     */
    public Activity mActivity;
    // runs after any dialog button has been handled
    public Runnable mCallback;
    /**
     * When null, hasBusinessParam is false and the show methods that check it pass a null
     * DialogBuryCallback, so those dialogs record no events at all.
     */
    public BuryPoint.BusinessParam mBusinessParam;
    /**
     * Switches several texts from capture wording to reselect or upload wording, and turns the
     * detect-fail result flag from 0 to 1.
     */
    public boolean mIsReselectMode;
    // runs after a dialog has been shown
    public Runnable mDialogShowCallback;

    /**
     * Only the activity is set here; theme colour stays 0, reselect mode false and all callbacks
     * and the business param null until their setters are called.
     */
    public OneSdkDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Gate the tracked show methods check before building a DialogBuryCallback; it is read at show
     * time, so setting the business param afterwards does not add tracking to a dialog already
     * shown.
     */
    public final boolean hasBusinessParam() {
        return mBusinessParam != null;
    }

    /**
     * Returns a new BuryPoint on every call, so an onShown that logs three events builds three
     * instances. It reads mBusinessParam when the event fires, not when the dialog was shown, so
     * clearing the param later still leaves the callback running with whatever value the field
     * holds then.
     */
    public final BuryPoint createBuryPoint() {
        return new BuryPoint(mBusinessParam);
    }

    /**
     * Single-button tip with the fixed "server exp" message. The caller's tag is passed unchanged
     * into both the click and show events, all under the EID_INIT_FAIL code.
     */
    public void showEidServerExpDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_server_exp),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), positiveListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // The only button is the confirm button, so this is the sole click event;
                        // onCancel stays empty because a single-button NormalDialog path never
                        // calls it.
                        createBuryPoint().trackEidKnowClick(OneSdkError.EID_INIT_FAIL.code, tag);
                    }

                    @Override
                    public void onShown() {
                        // Display records both a dialog-show event and a fail-result event for the
                        // same code, one new BuryPoint each.
                        createBuryPoint().trackEidDialogShow(OneSdkError.EID_INIT_FAIL.code, tag);
                        createBuryPoint().trackFailResult(OneSdkError.EID_INIT_FAIL.code);
                    }
                } : null);
    }

    public void showEidRereadDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                    OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        // Copy of the parameter captured by the anonymous callback below; tag is effectively final
        // as well, so either would compile.
        final int finalTag = tag;
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_msg_reread),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_reread), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onConfirm() {
                        // Fired from the confirm branch of showTwoButtonParamDialog, before the
                        // caller's positiveListener runs.
                        createBuryPoint().trackEidKnowClick(OneSdkError.EID_NFC_ERROR.code, finalTag);
                    }

                    @Override
                    public void onCancel() {
                        // Fired from the cancel branch, before negativeListener runs.
                        createBuryPoint().trackEidRereadClick(OneSdkError.EID_NFC_ERROR.code, finalTag);
                    }

                    @Override
                    public void onShown() {
                        // 弹窗展示
                        createBuryPoint().trackEidDialogShow(OneSdkError.EID_NFC_ERROR.code, finalTag);
                        createBuryPoint().trackFailResult(OneSdkError.EID_NFC_ERROR.code);
                    }
                } : null);
    }

    /**
     * Uses NormalImageDialog and plain View.OnClickListener instead of the CustomClickListener
     * paths, so the clicked View is handed to the caller and no DialogBuryCallback or tracking is
     * involved. Title and message come from the caller; the positive text is fixed, and the
     * negative text is "reselect" in reselect mode, otherwise "recapture".
     */
    public void showImageTwoButtonDialog(String title, String msg, View.OnClickListener killdogListener, View.OnClickListener reDetectListener) {
        // The DialogParam here only holds the texts and colour while the image dialog is
        // configured; it is never passed to a ParamDialog method.
        DialogParam dialogParam = new DialogParam();
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        dialogParam.negativeButtonText = OneSdkManager.getLocalizedString(mIsReselectMode ?
                R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture);
        dialogParam.themeColor = mThemeColor;
        NormalImageDialog dialog = new NormalImageDialog();
        dialog.setTexts(title, msg, dialogParam.positiveButtonText, dialogParam.negativeButtonText);
        dialog.setThemeColor(dialogParam.themeColor);
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is told apart by view id; a click whose id is neither confirm nor
                // cancel calls neither caller listener but still reaches mCallback below.
                if (R.id.confirm == v.getId()) {
                    if (killdogListener != null) {
                        killdogListener.onClick(v);
                    }
                } else if (R.id.cancel == v.getId()) {
                    if (reDetectListener != null) {
                        reDetectListener.onClick(v);
                    }
                }
                // mCallback is read from the field at click time, so a later setClickCallback on
                // this instance changes what runs for this already-shown dialog.
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
        // Same fragment tag as the NormalDialog two-button path, so both kinds of two-button
        // dialog register under one name.
        dialog.showDialog(mActivity, "detectPageTwoButtonDialog");
        // Runs right after showDialog returns, not after any user action.
        if (mDialogShowCallback != null) {
            mDialogShowCallback.run();
        }
    }

    /**
     * Single-button failure tip. A null or empty message falls back to the localized detect_fail
     * text, because TextUtils.isEmpty is true for both. For example, "" shows the default text
     * while "Too blurry" is shown as given.
     */
    public void showTooMuchBadFrameDialog(String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                TextUtils.isEmpty(message) ? OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail) : message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDetectFailKnowClick(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                    }

                    @Override
                    public void onShown() {
                        // Three events fire on display under TOO_MUCH_BAD_FRAME; the detect-fail
                        // result flag is fixed at 0 here instead of following reselect mode.
                        createBuryPoint().trackDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        createBuryPoint().trackDetectFailDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        createBuryPoint().trackDetectFailResult(OneSdkError.TOO_MUCH_BAD_FRAME.code, 0);
                    }
                } : null);
    }

    public void showEidServerExpDegradeDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                              OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                appendDegradeTip(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_server_exp)),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackEidKnowClick(OneSdkError.EID_INIT_FAIL.code, tag);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        // Display logs the EID show and fail result plus a separate
                        // take-photo-upload show event, the pattern shared by the fixed-text
                        // degrade dialogs that add a fail result.
                        createBuryPoint().trackEidDialogShow(OneSdkError.EID_INIT_FAIL.code, tag);
                        createBuryPoint().trackFailResult(OneSdkError.EID_INIT_FAIL.code);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * The NormalDialog two-button paths end here. It copies the param's view, height, texts and
     * colour onto a new NormalDialog, routes clicks by view id, shows it under a fixed tag, then
     * fires onShown and mDialogShowCallback in that order. A null callback or listener simply
     * skips that step.
     */
    public final void showTwoButtonParamDialog(DialogParam param, @Nullable OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                               @Nullable OneSdkFaceNotifyDialog.CustomClickListener negativeListener,
                                               @Nullable DialogBuryCallback callback) {
        NormalDialog dialog = new NormalDialog();
        // Null for every text-only dialog; only the NFC degrade and Move Card degrade paths put
        // something in the param, and of those only the NFC one sets a view.
        dialog.setContentView(param.contentView);
        // A dimen resource id; it is 0 for callers that go through showTwoButtonDialog, while the
        // Tall and some EID dialogs pass one of the height dimens.
        dialog.setDialogHeight(param.dialogHeightDimenRes);
        dialog.setTexts(param.title, param.content, param.positiveButtonText, param.negativeButtonText);
        dialog.setThemeColor(param.themeColor);
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the tracking event fires first, then the caller's listener, and
                // mCallback runs last. A listener that closes the flow therefore still leaves the
                // event recorded.
                if (R.id.confirm == v.getId()) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    if (positiveListener != null) {
                        positiveListener.onClick();
                    }
                } else if (R.id.cancel == v.getId()) {
                    // The cancel branch mirrors confirm: onCancel, then negativeListener, then the
                    // shared mCallback below.
                    if (callback != null) {
                        callback.onCancel();
                    }
                    if (negativeListener != null) {
                        negativeListener.onClick();
                    }
                }
                // Runs after either branch, and also when the clicked id matches neither button,
                // so it acts as a catch-all notification for any click.
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
        // Fixed fragment tag; it is shared with showImageTwoButtonDialog.
        dialog.showDialog(mActivity, "detectPageTwoButtonDialog");
        // onShown fires synchronously once showDialog returns and before the instance-wide show
        // callback, so per-dialog tracking is recorded first.
        if (callback != null) {
            callback.onShown();
        }
        if (mDialogShowCallback != null) {
            mDialogShowCallback.run();
        }
    }

    /**
     * Single-button network-exception tip for the EID flow. Unlike the server-exp tip it records
     * only the show event, with no fail-result event. It builds the same dialog and events as
     * showEidNetErrorDialog.
     */
    public void showEidNetExceptionDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackEidKnowClick(OneSdkError.NET_EXCEPTION.code, tag);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackEidDialogShow(OneSdkError.NET_EXCEPTION.code, tag);
                    }
                } : null);
    }

    /**
     * Packs the arguments into a DialogParam with the theme colour read now; contentView stays
     * null and the height id 0, then it delegates to showTwoButtonParamDialog.
     */
    public final void showTwoButtonDialog(String title, String content, @Nullable String positiveButtonText,
                                          @Nullable OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                          @Nullable String negativeButtonText,
                                          @Nullable OneSdkFaceNotifyDialog.CustomClickListener negativeListener,
                                          @Nullable DialogBuryCallback callback) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = title;
        dialogParam.content = content;
        dialogParam.positiveButtonText = positiveButtonText;
        dialogParam.negativeButtonText = negativeButtonText;
        dialogParam.themeColor = mThemeColor;
        showTwoButtonParamDialog(dialogParam, positiveListener, negativeListener, callback);
    }

    /**
     * Degrade form of the EID network-exception tip. Display logs the EID show and the upload show
     * but, unlike the other fixed-text degrade dialogs, no fail-result event.
     */
    public void showEidNetExceptionDegradeDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                                 OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                appendDegradeTip(OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception)),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackEidKnowClick(OneSdkError.NET_EXCEPTION.code, tag);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackEidDialogShow(OneSdkError.NET_EXCEPTION.code, tag);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * Network-exception tip outside the EID flow: it uses the generic dialog-show and
     * confirm-click events with NET_EXCEPTION and takes no tag.
     */
    public void showNetExceptionDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDialogConfirmClick(OneSdkError.NET_EXCEPTION.code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(OneSdkError.NET_EXCEPTION.code);
                    }
                } : null);
    }

    /**
     * NFC prompt whose body is the caller's contentView instead of text. Content is left null, the
     * height uses the height4 dimen, and events use EID_NFC_CLOSE.
     */
    public void showEidOpenNfcDialog(View contentView, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_open_nfc);
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        dialogParam.contentView = contentView;
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height4;
        dialogParam.themeColor = mThemeColor;
        // Goes straight to showSingleButtonParamDialog because the shared helpers cannot carry a
        // contentView or height.
        showSingleButtonParamDialog(dialogParam, listener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackDialogConfirmClick(OneSdkError.EID_NFC_CLOSE.code);
            }

            @Override
            public void onShown() {
                createBuryPoint().trackDialogShow(OneSdkError.EID_NFC_CLOSE.code);
                createBuryPoint().trackFailResult(OneSdkError.EID_NFC_CLOSE.code);
            }
        } : null);
    }

    /**
     * Quit confirmation during capture. Title and positive text switch with reselect mode, while
     * the message and the "confirm quit" negative text stay fixed. Positive means continue and
     * negative means quit, so onConfirm records continue and onCancel records quit, both with the
     * caller's tag.
     */
    public void showQuitCaptureDialogWithCode(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                              OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(mIsReselectMode ? R.string.safety_onesdk_quit_upload : R.string.safety_onesdk_quit_capture),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_nearly_finish_upload),
                OneSdkManager.getLocalizedString(mIsReselectMode ? R.string.safety_onesdk_continue_upload : R.string.safety_onesdk_continue_capture),
                positiveListener, OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit), negativeListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackConfirmQuitStepClick(tag);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackContinueStepClick(tag);
                    }

                    // Empty on purpose in shape: this dialog records only clicks, never its own
                    // display.
                    @Override
                    public void onShown() {
                    }
                } : null);
    }

    /**
     * Two-button NFC prompt with a custom body: positive "take photo upload", negative "continue
     * read", and the taller height5 dimen to fit both buttons below the view.
     */
    public void showEidOpenNfcDegradeDialog(View contentView, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                            OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_open_nfc);
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        dialogParam.negativeButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_continue_read);
        dialogParam.contentView = contentView;
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height5;
        dialogParam.themeColor = mThemeColor;
        showTwoButtonParamDialog(dialogParam, positiveListener, negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
                // Continuing to read is tracked as a generic cancel click under EID_NFC_CLOSE,
                // while the positive upload button uses the upload event.
                createBuryPoint().trackDialogCancelClick(OneSdkError.EID_NFC_CLOSE.code);
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onShown() {
                createBuryPoint().trackDialogShow(OneSdkError.EID_NFC_CLOSE.code);
                createBuryPoint().trackFailResult(OneSdkError.EID_NFC_CLOSE.code);
                createBuryPoint().trackTakePhotoUploadShow();
            }
        } : null);
    }

    /**
     * Same texts and reselect-mode switches as showQuitCaptureDialogWithCode, but with tag-free
     * quit and continue events.
     */
    public void showQuitCaptureDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                      OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(mIsReselectMode ? R.string.safety_onesdk_quit_upload : R.string.safety_onesdk_quit_capture),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_nearly_finish_upload),
                OneSdkManager.getLocalizedString(mIsReselectMode ? R.string.safety_onesdk_continue_upload : R.string.safety_onesdk_continue_capture),
                positiveListener, OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit), negativeListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackConfirmQuitClick();
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackContinueClick();
                    }

                    @Override
                    public void onShown() {
                    }
                } : null);
    }

    /**
     * EID timeout tip. Its confirm click uses the timeout-specific event with no code, while
     * display records show and fail result under EID_USER_TIME_OUT.
     */
    public void showEidTimeoutDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_timeout_retry),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTimeoutKnowClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(OneSdkError.EID_USER_TIME_OUT.code);
                        createBuryPoint().trackFailResult(OneSdkError.EID_USER_TIME_OUT.code);
                    }
                } : null);
    }

    /**
     * Shows the generic detect_fail text. Its events, all under VIDEO_EXCEPTION, mirror the
     * bad-frame dialog, including a result flag fixed at 0. showVideoFailDialog delegates here.
     */
    public void showVideoExceptionDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDetectFailKnowClick(OneSdkError.VIDEO_EXCEPTION.code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(OneSdkError.VIDEO_EXCEPTION.code);
                        createBuryPoint().trackDetectFailDialogShow(OneSdkError.VIDEO_EXCEPTION.code);
                        createBuryPoint().trackDetectFailResult(OneSdkError.VIDEO_EXCEPTION.code, 0);
                    }
                } : null);
    }

    public void showEidTimeoutDegradeDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                            OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                appendDegradeTip(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_timeout_retry)),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackTimeoutKnowClick();
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(OneSdkError.EID_USER_TIME_OUT.code);
                        createBuryPoint().trackFailResult(OneSdkError.EID_USER_TIME_OUT.code);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * EID quit confirmation: positive continues reading and negative quits. It uses the same texts
     * as showAppealQuitDialog but records generic continue and quit clicks instead of appeal
     * events.
     */
    public void showEidQuitDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                  OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_quit),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_nearly_finish_read),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_continue_read), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackConfirmQuitClick();
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackContinueClick();
                    }

                    @Override
                    public void onShown() {
                    }
                } : null);
    }

    /**
     * Wrong-card tip with the caller's tag, recording know click, show and fail result under
     * EID_WRONG_CARD.
     */
    public void showEidWrongCardDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_wrong_card),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackEidKnowClick(OneSdkError.EID_WRONG_CARD.code, tag);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackEidDialogShow(OneSdkError.EID_WRONG_CARD.code, tag);
                        createBuryPoint().trackFailResult(OneSdkError.EID_WRONG_CARD.code);
                    }
                } : null);
    }

    public void showEidWrongCardDegradeDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                              OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                appendDegradeTip(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_wrong_card)),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackEidKnowClick(OneSdkError.EID_WRONG_CARD.code, tag);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackEidDialogShow(OneSdkError.EID_WRONG_CARD.code, tag);
                        createBuryPoint().trackFailResult(OneSdkError.EID_WRONG_CARD.code);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * Builds a OneSdkFaceNotifyDialog directly with both button texts coloured by the theme. It
     * records no events and runs neither mCallback nor mDialogShowCallback; the caller's listeners
     * are handed to the dialog unchanged.
     */
    public void showNotifyDialog(String title, String message, String positiveText,
                                 OneSdkFaceNotifyDialog.CustomClickListener positiveListener, String negativeText,
                                 OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(mActivity);
        dialog.setTitleText(title);
        // Local copy of the theme colour, used for both buttons.
        int themeColor = mThemeColor;
        dialog.setButtonTextColors(themeColor, themeColor);
        dialog.setMessageText(message);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.showDialog();
    }

    /**
     * Passes null for both the negative text and listener, so whether a second button appears is
     * left to OneSdkFaceNotifyDialog.
     */
    public void showSingleButtonNotifyDialog(String title, String message, String positiveText,
                                             OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showNotifyDialog(title, message, positiveText, listener, null, null);
    }

    /**
     * Same as showSpannableNotifyDialog except that the style int is forwarded to the
     * OneSdkFaceNotifyDialog constructor.
     */
    public void showSpannableNotifyDialogWithStyle(int style, String title, SpannableString message, String positiveText,
                                                   OneSdkFaceNotifyDialog.CustomClickListener positiveListener, String negativeText,
                                                   OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(mActivity, style);
        dialog.setTitleText(title);
        int themeColor = mThemeColor;
        dialog.setButtonTextColors(themeColor, themeColor);
        dialog.setMessageText(message);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.showDialog();
    }

    /**
     * Same as showNotifyDialog but keeps the SpannableString message, so spans set by the caller
     * reach the dialog.
     */
    public void showSpannableNotifyDialog(String title, SpannableString message, String positiveText,
                                          OneSdkFaceNotifyDialog.CustomClickListener positiveListener, String negativeText,
                                          OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(mActivity);
        dialog.setTitleText(title);
        int themeColor = mThemeColor;
        dialog.setButtonTextColors(themeColor, themeColor);
        dialog.setMessageText(message);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.showDialog();
    }

    /**
     * Recognize-fail notice with fixed title and buttons: "go to appeal" as positive and "exit" as
     * negative; the caller supplies only the message.
     */
    public void showRecognizeFailDialog(String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                        OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showNotifyDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_dialog_recognize_fail), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_goto_appeal), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit), negativeListener);
    }

    public void showKnowNotifyDialog(String title, String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonNotifyDialog(title, message, OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener);
    }

    /**
     * Appeal-cancel notice with the default title and fixed "try once more" and "exit" buttons
     * over a spannable message.
     */
    public void showAppealCancelDialog(SpannableString message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                       OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showSpannableNotifyDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_appeal_cancel_default_title), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit), negativeListener);
    }

    /**
     * Like showAppealCancelDialog, but the caller picks both button texts.
     */
    public void showAppealCancelCustomDialog(SpannableString message, String positiveText, String negativeText,
                                             OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                             OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showSpannableNotifyDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_appeal_cancel_default_title), message,
                positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * Identical in effect to showKnowNotifyDialog.
     */
    public void showMessageNotifyDialog(String title, String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonNotifyDialog(title, message, OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener);
    }

    /**
     * Only reorders arguments (texts first, listeners last) before calling showNotifyDialog.
     */
    public void showCustomNotifyDialog(String title, String message, String positiveText, String negativeText,
                                       OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                       OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showNotifyDialog(title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * Plain AlertDialog over an inflated layout, with no NormalDialog, tracking, mCallback or show
     * callback. Only the positive button takes the theme colour; each button dismisses before
     * calling its listener.
     */
    public void showCancelDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                 OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        // create() builds the dialog first, so the view attached next is its whole content.
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        View view = View.inflate(mActivity, R.layout.safety_onesdk_df_cancel_dialog, null);
        dialog.setView(view);
        // The cast requires btnPos in that layout to be a TextView or subclass; any other view
        // type throws ClassCastException here.
        TextView positiveButton = (TextView) view.findViewById(R.id.btnPos);
        positiveButton.setTextColor(mThemeColor);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with this dialog already closed, so it
                // can show another one without stacking.
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        view.findViewById(R.id.btnNeg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
        dialog.show();
    }

    /**
     * Two-button NormalDialog with caller-supplied texts but fixed events: negative records a quit
     * click and positive a continue click, whatever the texts say.
     */
    public void showCustomTwoButtonDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                          OneSdkFaceNotifyDialog.CustomClickListener negativeListener, String title,
                                          String content, String positiveText, String negativeText) {
        showTwoButtonDialog(title, content, positiveText, positiveListener, negativeText, negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
                createBuryPoint().trackConfirmQuitClick();
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackContinueClick();
            }

            @Override
            public void onShown() {
            }
        } : null);
    }

    /**
     * Uses inline literal texts instead of getLocalizedString, an empty title, and a null bury
     * callback, so nothing is tracked even when a business param is set.
     */
    public void showDetectorInitFailDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog("", "\u68c0\u6d4b\u5668\u521d\u59cb\u5316\u5931\u8d25", "\u786e\u5b9a", listener, null);
    }

    /**
     * Compare-fail notice with fixed title, "try once more" and "exit" buttons.
     */
    public void showCompareFailDialog(String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                      OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showNotifyDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_dialog_compare_fail), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit), negativeListener);
    }

    /**
     * Tall version of showDetectFailDialog: same texts and events, laid out with the height2 dimen
     * through showTwoButtonTallDialog.
     */
    public void showDetectFailTallDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                         OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonTallDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), positiveListener,
                OneSdkManager.getLocalizedString(mIsReselectMode ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture), negativeListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackDialogCancelClick(code);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDialogConfirmClick(code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        // The result flag follows reselect mode: 1 when reselecting, 0 otherwise,
                        // read when onShown runs.
                        createBuryPoint().trackDetectFailResult(code, mIsReselectMode ? 1 : 0);
                    }
                } : null);
    }

    /**
     * Generic single-button error with caller title and button text; the caller's code drives
     * dialog-show, fail-result and confirm-click events.
     */
    public void showCustomErrorDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener listener,
                                      String title, String positiveText) {
        showSingleButtonDialog(title, message, positiveText, listener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackDialogConfirmClick(code);
            }

            @Override
            public void onShown() {
                createBuryPoint().trackDialogShow(code);
                createBuryPoint().trackFailResult(code);
            }
        } : null);
    }

    /**
     * Caller-styled single button. The theme colour is not applied anywhere here, and no tracking
     * or shared callbacks run.
     */
    public void showStyledSingleButtonDialog(String title, String message, String positiveText, ColorStateList positiveTextColor,
                                             Drawable positiveBackground, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(mActivity);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setPositiveButton(positiveText, listener);
        dialog.setPositiveButtonBackground(positiveBackground);
        dialog.setPositiveButtonTextColor(positiveTextColor);
        dialog.showDialog();
    }

    /**
     * Appends the theme-coloured degrade hint as HTML below the given message.
     */
    public final String appendDegradeTip(String message) {
        // Builds message + "<br/>" + a font tag coloured with the theme's RGB part + the localized
        // hint. For mThemeColor 0xFFFF6435, masking with 0xffffff gives 0xFF6435 and "%06x" yields
        // "#ff6435"; 0xFF0000FF becomes "#0000ff" thanks to zero padding. Alpha is dropped, and a
        // null message omits the line break so the output starts at the font tag.
        return new StringBuilder().append(message != null ? message + "<br/>" : "").append("<font color='")
                .append(String.format("#%06x", mThemeColor & 0xffffff)).append("'>")
                .append(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_degrade_msg)).append("</font>").toString();
    }

    /**
     * Two-button version of showStyledSingleButtonDialog: each button takes the caller's text,
     * colours and background, with no theme colour and no tracking.
     */
    public void showStyledTwoButtonDialog(String title, String message, String positiveText, ColorStateList positiveTextColor,
                                          Drawable positiveBackground, String negativeText, ColorStateList negativeTextColor,
                                          Drawable negativeBackground, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                          OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(mActivity);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setPositiveButtonBackground(positiveBackground);
        dialog.setPositiveButtonTextColor(positiveTextColor);
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.setNegativeButtonBackground(negativeBackground);
        dialog.setNegativeButtonTextColor(negativeTextColor);
        dialog.showDialog();
    }

    /**
     * Same wiring as showCancelDialog but with its own layout, and show is wrapped in a catch-all.
     */
    public void showGlobalFaceExitDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                         OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        View view = View.inflate(mActivity, R.layout.onesdk_global_face_exit_dialog, null);
        dialog.setView(view);
        TextView positiveButton = (TextView) view.findViewById(R.id.btnPos);
        positiveButton.setTextColor(mThemeColor);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        view.findViewById(R.id.btnNeg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
        // Any Throwable from show is caught and ignored, so a failed show leaves the caller with
        // no dialog, no error and listeners that never fire.
        try {
            dialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Like showSingleButtonDialog but sets the height2 dimen, giving a taller single-button
     * NormalDialog.
     */
    public final void showSingleButtonTallDialog(String title, String content, @Nullable String positiveButtonText,
                                                 @Nullable OneSdkFaceNotifyDialog.CustomClickListener listener,
                                                 @Nullable DialogBuryCallback callback) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = title;
        dialogParam.content = content;
        dialogParam.positiveButtonText = positiveButtonText;
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        dialogParam.themeColor = mThemeColor;
        showSingleButtonParamDialog(dialogParam, listener, callback);
    }

    /**
     * Stored for later shows; it changes negative and quit texts and the detect-fail result flag
     * of dialogs shown after the call.
     */
    public OneSdkDialog setReselectMode(boolean reselectMode) {
        mIsReselectMode = reselectMode;
        return this;
    }

    /**
     * Tall version of showTooMuchBadFrameDialog, with the same empty-message fallback and the same
     * three display events.
     */
    public void showTooMuchBadFrameTallDialog(String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonTallDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                TextUtils.isEmpty(message) ? OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail) : message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDetectFailKnowClick(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        createBuryPoint().trackDetectFailDialogShow(OneSdkError.TOO_MUCH_BAD_FRAME.code);
                        createBuryPoint().trackDetectFailResult(OneSdkError.TOO_MUCH_BAD_FRAME.code, 0);
                    }
                } : null);
    }

    /**
     * Replaces any earlier callback. The NormalDialog and wrapped notify listeners read the field
     * at click time, so the new callback also applies to dialogs already on screen.
     */
    public OneSdkDialog setClickCallback(Runnable callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Two-button counterpart of showSingleButtonTallDialog, using the height2 dimen.
     */
    public final void showTwoButtonTallDialog(String title, String content, @Nullable String positiveButtonText,
                                              @Nullable OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                              @Nullable String negativeButtonText,
                                              @Nullable OneSdkFaceNotifyDialog.CustomClickListener negativeListener,
                                              @Nullable DialogBuryCallback callback) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = title;
        dialogParam.content = content;
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        dialogParam.positiveButtonText = positiveButtonText;
        dialogParam.negativeButtonText = negativeButtonText;
        dialogParam.themeColor = mThemeColor;
        showTwoButtonParamDialog(dialogParam, positiveListener, negativeListener, callback);
    }

    /**
     * Enables tracking for dialogs shown afterwards; passing null turns it off again for later
     * shows.
     */
    public OneSdkDialog setBusinessParam(BuryPoint.BusinessParam businessParam) {
        mBusinessParam = businessParam;
        return this;
    }

    /**
     * Like showNotifyDialog but wraps each listener so the caller's listener runs first and
     * mCallback second, then fires mDialogShowCallback after showing. Null listeners are skipped
     * inside the wrappers.
     */
    public void showNotifyDialogWithCallback(String title, String message, String positiveText,
                                             OneSdkFaceNotifyDialog.CustomClickListener positiveListener, String negativeText,
                                             OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(mActivity);
        dialog.setTitleText(title);
        int themeColor = mThemeColor;
        dialog.setButtonTextColors(themeColor, themeColor);
        dialog.setMessageText(message);
        // The wrapper is always non-null, so the dialog gets a listener even when the caller
        // passed none; mCallback therefore still runs on that click.
        dialog.setPositiveButton(positiveText, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
        dialog.setNegativeButton(negativeText, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
        dialog.showDialog();
        if (mDialogShowCallback != null) {
            mDialogShowCallback.run();
        }
    }

    /**
     * Read at each show, right after the dialog's own showDialog call returns.
     */
    public OneSdkDialog setDialogShowCallback(Runnable callback) {
        mDialogShowCallback = callback;
        return this;
    }

    public void showLackScreenFramesDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDetectFailKnowClick(OneSdkError.LACK_SCREEN_FRAMES.code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(OneSdkError.LACK_SCREEN_FRAMES.code);
                        createBuryPoint().trackDetectFailDialogShow(OneSdkError.LACK_SCREEN_FRAMES.code);
                        createBuryPoint().trackDetectFailResult(OneSdkError.LACK_SCREEN_FRAMES.code, 0);
                    }
                } : null);
    }

    /**
     * Read each time a dialog is built; appendDegradeTip also reads it when called, so the hint
     * colour matches the theme at that moment.
     */
    public OneSdkDialog setThemeColor(int themeColor) {
        mThemeColor = themeColor;
        return this;
    }

    /**
     * Quit-check prompt with a null message, so only the title and the two fixed buttons carry
     * text.
     */
    public void showQuitCheckDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                    OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showNotifyDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_dmsk_quit_check), null,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_dmsk_quit_check_ok), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_dmsk_quit_check_cancel), negativeListener);
    }

    /**
     * Spannable notify dialog that also applies the theme as highlight colour. Unlike the wrapped
     * variants, it hands the current mCallback value to the dialog at show time, so a later
     * setClickCallback does not reach this dialog.
     */
    public void showThemedSpannableDialog(String title, SpannableString message, String positiveText,
                                          OneSdkFaceNotifyDialog.CustomClickListener positiveListener, String negativeText,
                                          OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(mActivity);
        dialog.setTitleText(title);
        int themeColor = mThemeColor;
        dialog.setButtonTextColors(themeColor, themeColor);
        dialog.setHighlightColor(mThemeColor);
        dialog.setMessageText(message);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.setClickCallback(mCallback);
        dialog.showDialog();
        if (mDialogShowCallback != null) {
            mDialogShowCallback.run();
        }
    }

    /**
     * Multi-face notice through showNotifyDialogWithCallback with null negative text and listener,
     * so it has a single "try once more" button that still runs mCallback.
     */
    public void showMultiFaceDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showNotifyDialogWithCallback(OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_multiface_dialog_title),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_multiface_dialog_content),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time), listener, null, null);
    }

    /**
     * Audio exit confirmation: caller listeners on fixed audio texts, with the generic continue
     * and quit click events.
     */
    public void showAudioExitDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                    OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_title),
                OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_content),
                OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_positive), positiveListener,
                OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_negative), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackConfirmQuitClick();
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackContinueClick();
                    }

                    @Override
                    public void onShown() {
                    }
                } : null);
    }

    /**
     * AlertDialogFragment that cannot be cancelled, shown on the given activity's fragment manager
     * with an empty tag. Its events call createBuryPoint without checking hasBusinessParam, so
     * they fire even when the business param is null.
     */
    public void showAlertFragmentDialog(FragmentActivity activity, String message, int iconRes,
                                        OneSdkFaceNotifyDialog.CustomClickListener listener) {
        new AlertDialogFragment.Builder(activity).setIcon(iconRes).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.df_I_know, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment fragment, View view) {
                        // On click: record, dismiss, then the caller's listener, then mCallback.
                        createBuryPoint().trackAlertKnowClick();
                        fragment.dismiss();
                        if (listener != null) {
                            listener.onClick();
                        }
                        if (mCallback != null) {
                            mCallback.run();
                        }
                    }
                }).setPositiveButtonDefault().create().show(activity.getSupportFragmentManager(), "");
        // Recorded right after show is called on the fragment, followed by the instance-wide show
        // callback.
        createBuryPoint().trackAlertShow();
        if (mDialogShowCallback != null) {
            mDialogShowCallback.run();
        }
    }

    /**
     * Overtime notice. Display uses a dedicated overtime event, and the click reuses the timeout
     * know click.
     */
    public void showDetectOvertimeDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_overtime),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTimeoutKnowClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDetectOvertimeShow();
                    }
                } : null);
    }

    public void showAppealErrorDialog(int code, int subCode, String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackAppealExitClick(code, subCode);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackAppealDialogShow(code, subCode);
                        createBuryPoint().trackAppealFailResult(code, subCode);
                    }
                } : null);
    }

    /**
     * Generic error tip; it builds the same dialog and events as showErrorTipDialog.
     */
    public void showErrorDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDialogConfirmClick(code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        createBuryPoint().trackFailResult(code);
                    }
                } : null);
    }

    /**
     * Appeal retry: positive "try once more" records a retry click, and negative "exit" records an
     * exit click, both keyed by code and subCode.
     */
    public void showAppealRetryDialog(int code, int subCode, String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                      OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackAppealExitClick(code, subCode);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackAppealRetryClick(code, subCode);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackAppealDialogShow(code, subCode);
                        createBuryPoint().trackAppealFailResult(code, subCode);
                    }
                } : null);
    }

    /**
     * Like showErrorDialog, but display records a detect-fail result whose flag is 1 when flag is
     * true and 0 otherwise, instead of a fail result.
     */
    public void showErrorDialogWithFlag(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener listener, boolean flag) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDialogConfirmClick(code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        createBuryPoint().trackDetectFailResult(code, flag ? 1 : 0);
                    }
                } : null);
    }

    /**
     * Tall form of showAppealErrorDialog, built directly from a DialogParam with the height2 dimen
     * and the same appeal events.
     */
    public void showAppealErrorTallDialog(int code, int subCode, String content, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        dialogParam.content = content;
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        dialogParam.themeColor = mThemeColor;
        showSingleButtonParamDialog(dialogParam, listener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackAppealExitClick(code, subCode);
            }

            @Override
            public void onShown() {
                createBuryPoint().trackAppealDialogShow(code, subCode);
                createBuryPoint().trackAppealFailResult(code, subCode);
            }
        } : null);
    }

    public void showDetectFailDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                     OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), positiveListener,
                OneSdkManager.getLocalizedString(mIsReselectMode ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture), negativeListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackDialogCancelClick(code);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDialogConfirmClick(code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        createBuryPoint().trackDetectFailResult(code, mIsReselectMode ? 1 : 0);
                    }
                } : null);
    }

    /**
     * Appeal error for a named stage; its one button reads "exit", and stage and code are passed
     * into each event.
     */
    public void showAppealStageErrorDialog(String stage, int code, String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackAppealStageExitClick(stage, code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackAppealStageDialogShow(stage, code);
                        createBuryPoint().trackAppealStageFailResult(stage, code);
                    }
                } : null);
    }

    public void showErrorTipDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDialogConfirmClick(code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        createBuryPoint().trackFailResult(code);
                    }
                } : null);
    }

    /**
     * Stage-aware version of showAppealRetryDialog, using the stage events for retry, exit, show
     * and fail result.
     */
    public void showAppealStageRetryDialog(String stage, int code, String message,
                                           OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                           OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackAppealStageExitClick(stage, code);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackAppealStageRetryClick(stage, code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackAppealStageDialogShow(stage, code);
                        createBuryPoint().trackAppealStageFailResult(stage, code);
                    }
                } : null);
    }

    /**
     * Move Card tip built directly with the height2 dimen; events use EID_MOVE_CARD and the
     * caller's tag.
     */
    public void showEidMoveCardDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        dialogParam.content = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_move_card);
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        dialogParam.themeColor = mThemeColor;
        showSingleButtonParamDialog(dialogParam, listener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackEidKnowClick(OneSdkError.EID_MOVE_CARD.code, tag);
            }

            @Override
            public void onShown() {
                createBuryPoint().trackEidDialogShow(OneSdkError.EID_MOVE_CARD.code, tag);
                createBuryPoint().trackFailResult(OneSdkError.EID_MOVE_CARD.code);
            }
        } : null);
    }

    /**
     * No-NFC tip. Its content is an inline literal that bypasses getLocalizedString, and it
     * records appeal-specific events under EID_NO_NFC.
     */
    public void showNoNfcDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        dialogParam.content = "\u7533\u8bc9\u9700\u8981\u4f7f\u7528NFC\u529f\u80fd\uff0c\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\uff0c\u8bf7\u66f4\u6362\u81f3\u652f\u6301NFC\u529f\u80fd\u7684\u624b\u673a\u8bbe\u5907\u7533\u8bc9";
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        dialogParam.themeColor = mThemeColor;
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height2;
        showSingleButtonParamDialog(dialogParam, listener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackAppealKnowClick(OneSdkError.EID_NO_NFC.code);
            }

            @Override
            public void onShown() {
                createBuryPoint().trackAppealErrorShow(OneSdkError.EID_NO_NFC.code);
                createBuryPoint().trackAppealResult(OneSdkError.EID_NO_NFC.code);
            }
        } : null);
    }

    public void showEidMoveCardDegradeDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                             OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        dialogParam.content = appendDegradeTip(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_move_card));
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height3;
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        dialogParam.negativeButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        dialogParam.themeColor = mThemeColor;
        showTwoButtonParamDialog(dialogParam, positiveListener, negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
                createBuryPoint().trackEidKnowClick(OneSdkError.EID_MOVE_CARD.code, tag);
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onShown() {
                createBuryPoint().trackEidDialogShow(OneSdkError.EID_MOVE_CARD.code, tag);
                createBuryPoint().trackFailResult(OneSdkError.EID_MOVE_CARD.code);
                createBuryPoint().trackTakePhotoUploadShow();
            }
        } : null);
    }

    /**
     * Same layout as showEidOpenNfcDialog (custom view, height4) but records appeal events under
     * EID_NFC_CLOSE.
     */
    public void showAppealOpenNfcDialog(View contentView, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_open_nfc);
        dialogParam.positiveButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        dialogParam.contentView = contentView;
        dialogParam.dialogHeightDimenRes = R.dimen.safety_onesdk_dialog_height4;
        dialogParam.themeColor = mThemeColor;
        showSingleButtonParamDialog(dialogParam, listener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                createBuryPoint().trackAppealKnowClick(OneSdkError.EID_NFC_CLOSE.code);
            }

            @Override
            public void onShown() {
                createBuryPoint().trackAppealErrorShow(OneSdkError.EID_NFC_CLOSE.code);
                createBuryPoint().trackAppealResult(OneSdkError.EID_NFC_CLOSE.code);
            }
        } : null);
    }

    public void showEidErrorDegradeDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                          OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackDialogConfirmClick(code);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        createBuryPoint().trackFailResult(code);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * Appeal quit confirmation. Quitting records the quit click and an appeal result with
     * FACE_APPEAL_DENY, continuing records a continue click, and display records its own show
     * event.
     */
    public void showAppealQuitDialog(OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                     OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_quit),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_nearly_finish_read),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_continue_read), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackAppealQuitClick();
                        createBuryPoint().trackAppealResult(OneSdkError.FACE_APPEAL_DENY.code);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackAppealContinueClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackAppealQuitDialogShow();
                    }
                } : null);
    }

    /**
     * Caller-coded prompt offering photo upload (positive) or reread (negative); reread is tracked
     * as a generic cancel click.
     */
    public void showEidErrorRereadDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                         OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_reread), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackDialogCancelClick(code);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        createBuryPoint().trackFailResult(code);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * No-network tip recording show and confirm click under NO_NET, with no fail result.
     */
    public void showNoNetDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_no_net),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackDialogConfirmClick(OneSdkError.NO_NET.code);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(OneSdkError.NO_NET.code);
                    }
                } : null);
    }

    /**
     * Builds the same dialog and events as showEidErrorDegradeDialog.
     */
    public void showEidErrorUploadDialog(int code, String message, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                         OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackDialogConfirmClick(code);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackDialogShow(code);
                        createBuryPoint().trackFailResult(code);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * Two-button NormalDialog with a null message and no tracking. Both Runnables are called
     * without a null check, so each must be non-null or its click throws.
     */
    public void showRunnableDialog(String title, String positiveText, Runnable positiveAction, String negativeText,
                                   Runnable negativeAction) {
        showTwoButtonDialog(title, null, positiveText, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                positiveAction.run();
            }
        }, negativeText, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                negativeAction.run();
            }
        }, null);
    }

    /**
     * Builds the same dialog and events as showEidNetExceptionDialog.
     */
    public void showEidNetErrorDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), listener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackEidKnowClick(OneSdkError.NET_EXCEPTION.code, tag);
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackEidDialogShow(OneSdkError.NET_EXCEPTION.code, tag);
                    }
                } : null);
    }

    /**
     * Pure delegate: same texts and events as showVideoExceptionDialog.
     */
    public void showVideoFailDialog(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showVideoExceptionDialog(listener);
    }

    /**
     * Builds the same dialog and events as showEidNetExceptionDegradeDialog.
     */
    public void showEidNetErrorDegradeDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                             OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                appendDegradeTip(OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception)),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackEidKnowClick(OneSdkError.NET_EXCEPTION.code, tag);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackEidDialogShow(OneSdkError.NET_EXCEPTION.code, tag);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * The NormalDialog single-button paths end here. The negative text is forced to null, and only
     * the confirm id triggers onConfirm and the listener, so onCancel is never called from this
     * path. mCallback still runs for any click.
     */
    public final void showSingleButtonParamDialog(DialogParam param, @Nullable OneSdkFaceNotifyDialog.CustomClickListener listener,
                                                  @Nullable DialogBuryCallback callback) {
        NormalDialog dialog = new NormalDialog();
        dialog.setContentView(param.contentView);
        dialog.setDialogHeight(param.dialogHeightDimenRes);
        dialog.setTexts(param.title, param.content, param.positiveButtonText, null);
        dialog.setThemeColor(param.themeColor);
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before the caller's listener, so the event is recorded before the
                // flow moves on.
                if (R.id.confirm == v.getId()) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    if (listener != null) {
                        listener.onClick();
                    }
                }
                // Outside the id check, so any button click reaches the shared callback.
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
        // Fixed tag distinct from the two-button one.
        dialog.showDialog(mActivity, "detectPageSingleButtonDialog");
        if (callback != null) {
            callback.onShown();
        }
        if (mDialogShowCallback != null) {
            mDialogShowCallback.run();
        }
    }

    /**
     * Degrade form of the reread prompt: upload as positive, reread as negative; it records the
     * reread click under EID_NFC_ERROR plus upload show and click.
     */
    public void showEidRereadDegradeDialog(int tag, OneSdkFaceNotifyDialog.CustomClickListener positiveListener,
                                           OneSdkFaceNotifyDialog.CustomClickListener negativeListener) {
        showTwoButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip),
                appendDegradeTip(OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_msg_reread)),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload), positiveListener,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_reread), negativeListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onCancel() {
                        createBuryPoint().trackEidRereadClick(OneSdkError.EID_NFC_ERROR.code, tag);
                    }

                    @Override
                    public void onConfirm() {
                        createBuryPoint().trackTakePhotoUploadClick();
                    }

                    @Override
                    public void onShown() {
                        createBuryPoint().trackEidDialogShow(OneSdkError.EID_NFC_ERROR.code, tag);
                        createBuryPoint().trackFailResult(OneSdkError.EID_NFC_ERROR.code);
                        createBuryPoint().trackTakePhotoUploadShow();
                    }
                } : null);
    }

    /**
     * Packs the texts and the theme colour read now into a DialogParam with no view and height id
     * 0, then shows it through showSingleButtonParamDialog.
     */
    public final void showSingleButtonDialog(String title, String content, @Nullable String positiveButtonText,
                                             @Nullable OneSdkFaceNotifyDialog.CustomClickListener listener,
                                             @Nullable DialogBuryCallback callback) {
        DialogParam dialogParam = new DialogParam();
        dialogParam.title = title;
        dialogParam.content = content;
        dialogParam.positiveButtonText = positiveButtonText;
        dialogParam.themeColor = mThemeColor;
        showSingleButtonParamDialog(dialogParam, listener, callback);
    }

    /**
     * Holds the inputs of one NormalDialog show; unset fields keep their defaults (null, 0). Code
     * outside OneSdkDialog cannot construct one because the constructor is private.
     */
    public static class DialogParam {
        public String content;
        /**
         * When set, used as the dialog body; only the NFC prompts fill it.
         */
        public View contentView;
        /**
         * Resource id of a dimen; 0 unless a Tall, NFC, Move Card or no-NFC builder sets one.
         */
        public int dialogHeightDimenRes;
        public String negativeButtonText;
        public String positiveButtonText;
        /**
         * Copied from mThemeColor at build time, so later setThemeColor calls do not change a
         * param already built.
         */
        public int themeColor;
        public String title;

        private DialogParam() {
        }
    }

    /**
     * Tracking hooks for the NormalDialog paths. The click hooks run before the caller's listener,
     * and onShown runs right after showDialog returns, before mDialogShowCallback.
     */
    public interface DialogBuryCallback {
        // negative button clicked
        void onCancel();

        // positive button clicked
        void onConfirm();

        // dialog has been shown
        void onShown();
    }
}
