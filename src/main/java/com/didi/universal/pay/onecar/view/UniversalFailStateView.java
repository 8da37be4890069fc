/*
 * Shows a payment failure state: an icon, a message and up to two action buttons, inflated into
 * this frame and filled from an ErrorMessage. The constructors inflate and bind the child views,
 * so setupView works only on a constructed view. It can be called again on the same view. The
 * message is shown only when it is non-empty, and each button only when it has both text and a
 * click listener.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.onecar.R;

public class UniversalFailStateView extends FrameLayout {
    public ImageView icon;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;

    public UniversalFailStateView(Context context) {
        this(context, null);
    }

    public UniversalFailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {

        // Passing this as the parent attaches the layout's children to this frame, so the returned
        // root is this view and the lookups below search its children.
        View root = inflate(getContext(), R.layout.universal_failed_state_layout, this);

        icon = root.findViewById(R.id.universal_iv_fail_state_icon);
        messageView = root.findViewById(R.id.universal_tv_fail_state_str);
        cancelButton = root.findViewById(R.id.universal_tv_fail_state_cancle);
        confirmButton = root.findViewById(R.id.universal_tv_fail_state_ok);
    }

    public void setupView(ErrorMessage message) {
        // A null message returns at once and leaves whatever an earlier call displayed.
        if (message == null) {
            return;
        }

        // Only a positive resource id replaces the icon; zero keeps the image already shown.
        if (message.icon > 0) {
            icon.setImageResource(message.icon);
        }

        if (!TextUtils.isEmpty(message.message)) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message.message);
        } else {
            messageView.setVisibility(GONE);
        }

        // Hiding first makes a button from an earlier call disappear when the new one is
        // incomplete; for example, cancel text "Cancel" with a null listener stays hidden.
        cancelButton.setVisibility(View.GONE);
        ErrorMessage.ErrorButton errorButton = message.cancelBtn;
        if (errorButton != null) {
            String buttonText = errorButton.btnText;
            View.OnClickListener onClickListener = errorButton.onClickListener;
            if (!TextUtils.isEmpty(buttonText) && onClickListener != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(buttonText);
                cancelButton.setOnClickListener(onClickListener);
            }
        }

        // The confirm button gets the same reset and the same text-and-listener check as cancel.
        confirmButton.setVisibility(View.GONE);
        errorButton = message.confirmBtn;
        if (errorButton != null) {
            String buttonText = errorButton.btnText;
            View.OnClickListener onClickListener = errorButton.onClickListener;
            if (!TextUtils.isEmpty(buttonText) && onClickListener != null) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(buttonText);
                confirmButton.setOnClickListener(onClickListener);
            }
        }
    }
}
