/* Stand-in for the wallet SDK's loading indicator (outside code): a spinner or a result mark, with a line of text. */
package com.didi.didipay.pay.view.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DidipayLoadingStateView extends LinearLayout {

    public enum State {
        LOADING_STATE, SUCCESS_STATE, FAILURE_STATE
    }

    private final ProgressBar progress;
    private final TextView text;
    private State state = State.LOADING_STATE;

    public DidipayLoadingStateView(Context context) {
        this(context, null);
    }

    public DidipayLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    public void changeState(State state) {
        this.state = state;
        progress.setVisibility(state == State.LOADING_STATE ? View.VISIBLE : View.GONE);
    }

    public State getState() {
        return state;
    }

    public void setText(String value) {
        text.setText(value);
    }
}
