/*
 * Shows the two modal dialogs of the card scan flow. One presents a recognized card number and
 * image for confirmation; the other reports a permission error. Each inflates a layout and wires
 * its buttons to dismiss the dialog before calling the caller's listener. Cancelling by outside
 * touch is turned off for both. Results leave through ScanCallBack or the given click listeners,
 * any of which may be null.
 */
package com.didi.cardscan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.didi.cardscan.R;
import com.didi.cardscan.model.CardOcrResult;
import com.didi.cardscan.view.CardNumberContainer;

public class CardOcrDialogUtil {
    public static void showResultDialog(final Context context, CardOcrResult ocrResult, final ScanCallBack callback) {

        // Nothing is shown and no callback fires when there is no result or its number is null or
        // empty.
        if (ocrResult == null || TextUtils.isEmpty(ocrResult.cardNumber)) {
            return;
        }

        CardOcrOmegaUtil.getInstance().trackResultDialogShow();

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bank_scan_result, null);

        // The image is optional; without a bitmap the image view keeps whatever the layout gave
        // it.
        if (ocrResult.cardImage != null) {
            ImageView imageView = (ImageView) contentView.findViewById(R.id.dialog_scan_result_image);
            imageView.setImageBitmap(ocrResult.cardImage);
        }

        final CardNumberContainer cardNumberContainer = (CardNumberContainer) contentView.findViewById(R.id.dialog_scan_result_container);
        // Whitespace around the number is trimmed before display, so " 6222 " shows as "6222".
        cardNumberContainer.setCardNumber(ocrResult.cardNumber.trim());

        contentView.findViewById(R.id.dialog_scan_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CardOcrOmegaUtil.getInstance().trackResultConfirm();
                if (callback != null) {
                    // The number passed on is read back from the container at click time, not
                    // taken from the OCR result.
                    callback.onCardNumber(cardNumberContainer.getCardNumber());
                }
            }
        });
        contentView.findViewById(R.id.dialog_scan_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        dialog.setView(contentView);
        // These settings stop back presses and outside touches from dismissing the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back key event (repeat count 0); other keys and repeats are
                // returned as unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();
    }

    /**
     * Listeners are optional. Each button dismisses first, then forwards its own clicked view to
     * the matching listener.
     */
    public static void showPermissionErrorDialog(final Context context, final View.OnClickListener permissionCancelListener, final View.OnClickListener permissionConfirmListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_camera_permission_error, null);
        contentView.findViewById(R.id.dialog_permission_error_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (permissionCancelListener != null) {
                    permissionCancelListener.onClick(v);
                }
            }
        });
        contentView.findViewById(R.id.dialog_permission_error_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (permissionConfirmListener != null) {
                    permissionConfirmListener.onClick(v);
                }
            }
        });
        dialog.setView(contentView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * Delivers the confirmed card number, or reports that the result dialog was closed.
     */
    public interface ScanCallBack {
        void onCardNumber(String cardNum);

        void onClose();
    }
}
