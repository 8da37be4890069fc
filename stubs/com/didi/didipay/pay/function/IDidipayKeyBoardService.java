/* Stand-in for the wallet SDK's keyboard service interface (outside code); the host app provides it through ServiceRegistry. */
package com.didi.didipay.pay.function;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.didipay.pay.view.keyboard.DidipayBaseSafeKeyBoardView;

public interface IDidipayKeyBoardService {
    DidipayBaseSafeKeyBoardView getNormalKeyBoard(Context context, AttributeSet attrs);

    DidipayBaseSafeKeyBoardView getSmKeyBoard(Context context, AttributeSet attrs);
}
