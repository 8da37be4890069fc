/* Stand-in for the digital-currency SDK's state view (outside code): one line of text and an action
 * button. States: 16 loading, 17 paid, 18 retry, 19 network error (retry), 20 failed (button acts). */
package com.garmetro.finance.dcep.view.state;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DcepStateView extends LinearLayout {
    public static final byte STATE_LOADING = 16;
    public static final byte STATE_SUCCESS = 17;
    public static final byte STATE_RETRY = 18;
    public static final byte STATE_NETWORK_ERROR = 19;
    public static final byte STATE_FAIL = 20;

    public interface IOnClickListener {
        void onClick(View v);
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private final Button button;
    private byte state;

    public DcepStateView(Context context) {
        this(context, null);
    }

    public DcepStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        button = new Button(context);
        addView(progressBar);
        addView(textView);
        addView(button);
    }

    public void showState(byte state, String msg, final IOnClickListener listener) {
        this.state = state;
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        String text = msg;
        if (TextUtils.isEmpty(text)) {
            text = state == STATE_SUCCESS ? "支付成功" : state == STATE_NETWORK_ERROR ? "网络异常" : state == STATE_LOADING ? "" : "支付失败";
        }
        textView.setText(text);
        if (listener == null || state == STATE_LOADING || state == STATE_SUCCESS) {
            button.setVisibility(GONE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(VISIBLE);
            button.setText(state == STATE_FAIL ? "知道了" : "重试");
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    public byte getState() {
        return state;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** The action button, which the state's listener answers. */
    public Button getButton() {
        return button;
    }
}
