/*
 * Loading indicator with a caption: initViews inflates the layout and finds the loading bar and
 * the text, setState switches the bar between its loading and success displays, and setText shows
 * or hides the caption.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;
import com.mfe.ui.loadingstate.DidipayLoadingBar;

public class UniversalLoadingStateView extends FrameLayout {
    public DidipayLoadingBar loadingBar;
    public TextView textView;
    public State state;

    public enum State {
        LOADING_STATE,
        SUCCESS_STATE
    }

    public UniversalLoadingStateView(Context context) {
        super(context);
        initViews();
    }

    public UniversalLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * The bar is only called when the new state differs from the stored one, so repeating the same
     * state does not call showLoading or showSuccess again. state starts as null, so the first
     * call always reaches the bar.
     */
    public void setState(State englishStyleState) {
        if (this.state != englishStyleState) {
            if (englishStyleState == State.SUCCESS_STATE) {
                loadingBar.showSuccess();
            } else {
                loadingBar.showLoading();
            }
        }

        this.state = englishStyleState;
    }

    public final void initViews() {
        View root = inflate(getContext(), R.layout.universal_loading_state_layout, this);

        loadingBar = root.findViewById(R.id.universal_loading_state_layout_bar);
        textView = root.findViewById(R.id.universal_loading_state_layout_text);
    }

    public void setText(String tips) {
        if (TextUtils.isEmpty(tips)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(tips);
            textView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the String overload, this always makes the caption visible.
     */
    public void setText(int res) {
        textView.setText(res);
        textView.setVisibility(VISIBLE);
    }
}
