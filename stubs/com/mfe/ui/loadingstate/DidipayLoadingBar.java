/* Stand-in for the wallet UI kit's loading bar (com.mfe.ui.loadingstate): a spinner that turns into a
 * success mark. */
package com.mfe.ui.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DidipayLoadingBar extends FrameLayout {
    private final ProgressBar progress;
    private final TextView successMark;

    public DidipayLoadingBar(Context context) {
        this(context, null);
    }

    public DidipayLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        successMark = new TextView(context);
        successMark.setText("\u2713");
        successMark.setTextSize(28);
        successMark.setTextColor(0xFF09BB07);
        successMark.setGravity(Gravity.CENTER);
        successMark.setVisibility(GONE);
        addView(successMark, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void showLoading() {
        successMark.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
    }

    public void showSuccess() {
        progress.setVisibility(GONE);
        successMark.setVisibility(VISIBLE);
    }
}
