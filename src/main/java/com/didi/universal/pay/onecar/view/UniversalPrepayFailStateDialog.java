/*
 * A dialog for a failed prepay. The constructors inflate its layout and cache the views. setupView
 * then fills the icon, the message and up to two buttons from an ErrorMessage, and hides any part
 * it has no data for. Each button closes the dialog before it runs the caller's listener. Back
 * press also closes the dialog, but it then finishes the host Activity with a result, so the
 * dialog must be built with an Activity context.
 */
package com.didi.universal.pay.onecar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.onecar.R;

public class UniversalPrepayFailStateDialog extends Dialog {
    private TextView mCancel;
    private TextView mConfirm;
    private TextView mMessage;
    private ImageView mIcon;

    /**
     * Kept only so onBackPressed can cast it to the host Activity and set that Activity's result.
     */
    private Context mContext;

    public UniversalPrepayFailStateDialog(Context context) {
        super(context);
        initView(context);
    }

    public UniversalPrepayFailStateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected UniversalPrepayFailStateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.universal_prepay_fail, null);
        setContentView(view);
        mIcon = view.findViewById(R.id.universal_prepay_fail_icon);
        mMessage = view.findViewById(R.id.universal_prepay_fail_icon_str);
        mCancel = view.findViewById(R.id.universal_prepay_fail_cancel);
        mConfirm = view.findViewById(R.id.universal_prepay_fail_confirm);

        // Taps outside do not close the dialog; it ends only through a button or back press.
        setCanceledOnTouchOutside(false);
    }

    public void setupView(final ErrorMessage message) {
        // A null message leaves the views as they were inflated, or as a previous call set them.
        if (message == null) {
            return;
        }
        // icon is used as a drawable resource id; 0 or a negative value hides the image view.
        if (message.icon > 0) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(message.icon);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(message.message)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(message.message);
        }
        // A button is shown only when its model is non-null and its text is non-empty, so a
        // listener that comes with no text never becomes reachable.
        mCancel.setVisibility(View.GONE);
        if (message.cancelBtn != null) {
            String btnText = message.cancelBtn.btnText;
            final View.OnClickListener cancelListener = message.cancelBtn.onClickListener;
            if (!TextUtils.isEmpty(btnText)) {
                mCancel.setVisibility(View.VISIBLE);
                mCancel.setText(btnText);
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first and the caller's listener runs after; with
                        // no listener the tap just closes the dialog.
                        UniversalPrepayFailStateDialog.this.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });
            }
        }
        mConfirm.setVisibility(View.GONE);
        if (message.confirmBtn != null) {
            String btnText = message.confirmBtn.btnText;
            final View.OnClickListener confirmListener = message.confirmBtn.onClickListener;
            if (!TextUtils.isEmpty(btnText)) {
                mConfirm.setVisibility(View.VISIBLE);
                mConfirm.setText(btnText);
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UniversalPrepayFailStateDialog.this.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();

        // Reports code 2 under RESULT_OK to whoever started the host Activity, then closes that
        // Activity.
        Intent intentResult = new Intent();
        intentResult.putExtra("code", 2);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intentResult);
        ((Activity) mContext).finish();
    }

}
