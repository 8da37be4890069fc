/*
 * Builds and shows the card flow's modal dialogs on a FragmentActivity: a bind-failure dialog, a
 * remove-card confirmation, a credit-pay tip, a verify confirmation and a vertical two-option
 * verify-failure dialog. Each method configures a dialog fragment and shows it through the
 * activity's support FragmentManager. Half a second later, on the main thread, it turns off
 * dismissal by touching outside the dialog. Except for the pay tip, whose listener is passed as
 * is, the caller's click listeners are wrapped so that null listeners are allowed. Every dialog is
 * added under the same tag "tag", so that tag cannot tell them apart.
 */
package com.didi.payment.creditcard.global.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.creditcard.R;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class GlobalDialogUtil {

    // 绑卡异常情况
    public static void showAddCardFailureDialog(final FragmentActivity activity, String title,
                                                String content, String positiveText, String negativeText,
                                                final View.OnClickListener confirmListener,
                                                final View.OnClickListener cancelListener) {
        final GlobalAddCardFailureDialogFragment dialog = new GlobalAddCardFailureDialogFragment();
        dialog.setTitle(title);
        dialog.setContent(content);

        // The dialog is dismissed before the caller's listener runs, and a null listener leaves
        // the button as a plain close; the cancel button below follows the same pattern.
        dialog.setConfirmButton(positiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.setCancelButton(negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        // show() only commits a fragment transaction, and the underlying Dialog is created
        // afterwards, so getDialog() can still be null right after this call.
        dialog.show(activity.getSupportFragmentManager(), "tag");
        // The 500 ms delay gives the Dialog time to exist before outside touches are disabled. If
        // it still does not exist (not yet created, or already dismissed), the null check skips it
        // and the setting is simply not applied.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.getDialog() != null) {
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    // 移除卡片
    public static void showRemoveCardDialog(final FragmentActivity activity, String message,
                                            final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        // Built with the AlertDialogFragment builder: an info icon, the message and two buttons
        // whose labels come from string resources. Each callback dismisses the dialog instance it
        // is handed before calling the caller's listener.
        final AlertDialogFragment dialog = new AlertDialogFragment.Builder(activity)
                .setMessage(message)
                .setIcon(AlertController.IconType.INFO)
                .setPositiveButtonDefault()
                .setDefaultButtonTxtColor(R.color.one_payment_creditcard_text_orange)
                .setNegativeButton(R.string.one_payment_creditcard_global_detail_page_dialog_remove_card_negative,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                dialog.dismiss();
                                if (negativeListener != null) {
                                    negativeListener.onClick(v);
                                }
                            }
                        })
                .setPositiveButton(R.string.one_payment_creditcard_global_detail_page_dialog_remove_card_positive,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                dialog.dismiss();
                                if (positiveListener != null) {
                                    positiveListener.onClick(v);
                                }

                            }
                        }
                )
                .create();
        // Same delayed outside-touch guard as in showAddCardFailureDialog, for the same reason.
        dialog.show(activity.getSupportFragmentManager(), "tag");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.getDialog() != null) {
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    public static void showCreditPayTipDialog(final FragmentActivity activity, String content, String tip,
                                              final GlobalCreditPayTipDialogFragment.PayTipDialogEventListener listener) {
        // The caller's listener goes straight to the fragment with no dismissing wrapper, so what
        // a tap does, including whether the dialog closes, is left to the fragment and that
        // listener.
        final GlobalCreditPayTipDialogFragment dialog = new GlobalCreditPayTipDialogFragment();
        dialog.setContent(content);
        dialog.setTip(tip);
        dialog.setListener(listener);

        dialog.show(activity.getSupportFragmentManager(), "tag");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.getDialog() != null) {
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    public static void showVerifyConfirmDialog(final FragmentActivity activity, String message,
                                               final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        // Same structure as showRemoveCardDialog; only the message and the two button string
        // resources differ.
        final AlertDialogFragment dialog = new AlertDialogFragment.Builder(activity)
                .setMessage(message)
                .setIcon(AlertController.IconType.INFO)
                .setPositiveButtonDefault()
                .setDefaultButtonTxtColor(R.color.one_payment_creditcard_text_orange)
                .setNegativeButton(R.string.one_payment_creditcard_global_verify_confirm_dialog_negative,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                dialog.dismiss();
                                if (negativeListener != null) {
                                    negativeListener.onClick(v);
                                }
                            }
                        })
                .setPositiveButton(R.string.one_payment_creditcard_global_verify_confirm_dialog_positive,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                dialog.dismiss();
                                if (positiveListener != null) {
                                    positiveListener.onClick(v);
                                }

                            }
                        }
                )
                .create();
        dialog.show(activity.getSupportFragmentManager(), "tag");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.getDialog() != null) {
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    // 绑卡验证失败
    public static void showVerifyFailureDialog(final FragmentActivity activity, String message,
                                               final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {

        // Title and both button labels come from resources, so only the message varies from call
        // to call.
        final String title = activity.getResources().getString(R.string.one_payment_creditcard_global_verify_failure_dialog_title);
        final String negative = activity.getResources().getString(R.string.one_payment_creditcard_global_verify_failure_dialog_negative);
        final String positive = activity.getResources().getString(R.string.one_payment_creditcard_global_verify_failure_dialog_positive);

        final GlobalVerticalOptionDialogFragment dialog = new GlobalVerticalOptionDialogFragment();
        dialog.setTitle(title);
        dialog.setContent(message);
        // There is no dismiss() here because GlobalVerticalOptionDialogFragment dismisses itself
        // before invoking these listeners. Option 2 carries the negative action and option 1 the
        // positive one.
        dialog.setOption2(negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
        dialog.setOption1(positive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        // Same delayed outside-touch guard as the other dialogs.
        dialog.show(activity.getSupportFragmentManager(), "tag");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.getDialog() != null) {
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

}
