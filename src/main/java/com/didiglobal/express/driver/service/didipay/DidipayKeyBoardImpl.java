/*
 * Supplies the payment SDK's secure keyboard views: the normal keyboard is a
 * DidipayRsaKeyBoardView and the SM keyboard a DidipaySMKeyboardWithPayView, both returned as
 * DidipayBaseSafeKeyBoardView. Each call constructs a new view from the given context and
 * attributes, so nothing is cached or shared.
 */
package com.didiglobal.express.driver.service.didipay;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.didipay.pay.function.IDidipayKeyBoardService;
import com.didi.didipay.pay.view.keyboard.DidipayBaseSafeKeyBoardView;
import com.didi.didipay.pay.view.keyboard.DidipayRsaKeyBoardView;
import com.didi.didipay.pay.view.keyboard.DidipaySMKeyboardWithPayView;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(value = IDidipayKeyBoardService.class)
public class DidipayKeyBoardImpl implements IDidipayKeyBoardService {

    @Override
    public DidipayBaseSafeKeyBoardView getNormalKeyBoard(Context context, AttributeSet attrs) {
        return new DidipayRsaKeyBoardView(context, attrs);
    }

    @Override
    public DidipayBaseSafeKeyBoardView getSmKeyBoard(Context context, AttributeSet attrs) {
        return new DidipaySMKeyboardWithPayView(context, attrs);
    }
}
