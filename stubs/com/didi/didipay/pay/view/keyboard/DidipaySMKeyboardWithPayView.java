/* Stand-in for the wallet SDK's SM secure keyboard view with its pay view (outside code): a plain empty view. */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;

public class DidipaySMKeyboardWithPayView extends DidipayBaseSafeKeyBoardView {
    public DidipaySMKeyboardWithPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
