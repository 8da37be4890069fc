/*
 * A modal dialog whose title, message, button texts and click listeners are set through chained
 * setters and only stored in fields; onCreate reads those fields once to inflate the layout, fill
 * or hide each view and size the window. Because no setter touches the views, values must be set
 * before the dialog is first shown to appear on screen. Either button closes the dialog first and
 * then runs its listener, if one was given.
 */
package com.didiglobal.express.driver.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didiglobal.express.driver.R;

public class CustomDialog extends Dialog {
    public String title = "";
    public String message = "";
    public String confirmText = "";
    public String cancelText = "";
    public Context context;
    public OnConfirmClickListener confirmListener;
    public OnCancelClickListener cancelListener;

    public TextView titleView;
    public TextView messageView;
    public TextView confirmButton;
    public TextView cancelButton;
    public View dividerView;


    /**
     * The context is kept for inflating the layout and reading display metrics in onCreate.
     */
    public CustomDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * CustomDialog(ctx).setMessage(m).setConfirmButton(t, l).show().
     */
    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Null or empty text hides the cancel button in onCreate; the listener may be null, in which
     * case a click only closes the dialog.
     */
    public CustomDialog setCancelButton(String cancelText,OnCancelClickListener onClickCancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = onClickCancelListener;
        return this;
    }

    /**
     * Null or empty text hides the confirm button in onCreate; a null listener is allowed and
     * skipped on click.
     */
    public CustomDialog setConfirmButton(String confirmText, OnConfirmClickListener onClickConfirmListener) {
        this.confirmText = confirmText;
        this.confirmListener = onClickConfirmListener;
        return this;
    }

    public CustomDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root layout parameters are not applied; the window width
        // is set explicitly below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        setContentView(view);
        titleView = view.findViewById(R.id.dialog_title);
        messageView = view.findViewById(R.id.dialog_message);
        confirmButton = view.findViewById(R.id.btn_confirm);
        cancelButton = view.findViewById(R.id.btn_cancel);
        dividerView = view.findViewById(R.id.divide_btn);
        // A null or empty title falls back to a fixed default, so the title view is never blank or
        // hidden.
        titleView.setText(TextUtils.isEmpty(title)?"提示":title);
        if (TextUtils.isEmpty(message)){
            messageView.setVisibility(View.GONE);
        }else {
            messageView.setText(message);
        }
        // The divider is hidden whenever either button is missing, so a lone button is shown
        // without a separator.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        // The dialog closes through cancel, whether or not it is cancelable, and then the
        // listener runs.
        confirmButton.setOnClickListener(view1 -> {
            cancel();
            if (null != confirmListener) {
                confirmListener.onConfirm();
            }

        });
        cancelButton.setOnClickListener(view1 -> {
            cancel();
            if (null != cancelListener) {
                cancelListener.onCancel();
            }
        });

        //设置弹出框占屏幕的宽度为0.75
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // For example, a display 1080 px wide gives a dialog width of 810 px; the height keeps
        // whatever the window attributes already hold.
        lp.width = (int) (d.widthPixels * 0.75);
        dialogWindow.setAttributes(lp);
    }


    /**
     * 确认按钮点击事件
     */
    public interface OnConfirmClickListener {
        void onConfirm();
    }

    /**
     * 取消按钮点击事件
     */
    public interface OnCancelClickListener {
        void onCancel();
    }
}
