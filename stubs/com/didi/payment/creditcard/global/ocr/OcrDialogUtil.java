/* Stand-in for the payment SDK's OCR dialogs (outside code): shown with the card module's own
 * GlobalOCRResultAlertDialog (message, a confirm (scan) and a cancel button). */
package com.didi.payment.creditcard.global.ocr;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.utils.GlobalOCRResultAlertDialog;

import java.util.Arrays;

public class OcrDialogUtil {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /** The OCR check's answer (null: it could not be checked), with a rescan button. */
    public static void b(FragmentActivity activity, Callback callback, OCRVerifyInfo info) {
        String message = info != null && !TextUtils.isEmpty(info.errMsg) ? info.errMsg
                : activity.getString(R.string.one_payment_creditcard_global_ocr_verify_failed);
        show(activity, message, callback);
    }

    /** Asks the user to scan the card that was just signed. */
    public static void c(FragmentActivity activity, Callback callback) {
        show(activity, activity.getString(R.string.one_payment_creditcard_global_ocr_scan_request), callback);
    }

    private static void show(FragmentActivity activity, String message, final Callback callback) {
        GlobalOCRResultAlertDialog dialog = new GlobalOCRResultAlertDialog();
        dialog.setMessage(message);
        dialog.setButtonTexts(Arrays.asList(activity.getString(R.string.one_payment_creditcard_global_ocr_scan),
                activity.getString(R.string.one_payment_creditcard_global_ocr_cancel)));
        dialog.setClickListeners(Arrays.<GlobalOCRResultAlertDialog.OnBtnClickListener>asList(
                new GlobalOCRResultAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment d, int which) {
                        d.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                },
                new GlobalOCRResultAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment d, int which) {
                        d.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }));
        dialog.show(activity.getSupportFragmentManager(), "ocr");
    }
}
