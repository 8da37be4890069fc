/* Stand-in for the wallet SDK's RSA secure keyboard view (outside code): a plain empty view. */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;

public class DidipayRsaKeyBoardView extends DidipayBaseSafeKeyBoardView {
    public DidipayRsaKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
