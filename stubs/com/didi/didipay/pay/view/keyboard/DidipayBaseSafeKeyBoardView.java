/* Stand-in for the wallet SDK's secure keyboard view (outside code, a secure input device): a plain empty view. */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DidipayBaseSafeKeyBoardView extends LinearLayout {
    public DidipayBaseSafeKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
