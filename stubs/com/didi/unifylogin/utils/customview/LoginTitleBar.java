// Stand-in for the login SDK's title bar view (sign-in service, not rebuilt): a row with a back
// button.
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class LoginTitleBar extends LinearLayout {
    private final Button left;

    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new Button(context);
        left.setText("<");
        addView(left);
    }

    public void setLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }
}
