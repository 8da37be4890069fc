/* Stand-in for the universal cashier SDK's sheet title bar (outside code): a title and a close button. */
package com.didi.universal.pay.biz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UniversalTitleView extends FrameLayout {

    public interface CardTitleCloseBtnListener {
        void onCloseClick();
    }

    private final TextView titleText;
    private final TextView closeButton;

    public UniversalTitleView(Context context) {
        this(context, null);
    }

    public UniversalTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(0xFF333333);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        closeButton = new TextView(context);
        closeButton.setText("\u00D7");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeButton.setTextColor(0xFF666666);
        closeButton.setContentDescription("close");
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        closeButton.setPadding(pad, pad, pad, pad);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setCloseIconListener(final CardTitleCloseBtnListener listener) {
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
    }
}
