/*
 * Base for a login variant driven through a CMCCLoginViewBase and a CMCCLoginListener. The
 * inherited login and onActivityResult are empty, so subclasses supply the flow through the
 * three-argument login.
 */
package com.didi.thirdpartylogin.base.cmcc;

import android.app.Activity;
import android.content.Intent;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;

public abstract class AbsCMCCLogin extends AbsThirdPartyLoginBase {

    public static final String OPERATOR_KEY = "Operator";

    /**
     * Agreement page address; CMCCLoginView opens the same address, written as a literal.
     */
    public static final String CONTRACT_URL = "http://wap.cmpassport.com/resources/html/contract.html";

    public AbsCMCCLogin(String tid) {
        super(tid);
    }

    @Override
    public void login(Activity activity, ThirdPartyLoginListener listener) {

    }

    public abstract void login(Activity activity, final CMCCLoginViewBase viewBase, CMCCLoginListener listener);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 获取手机号的监听器
     */
    public interface GetPhoneListener{
        void onSuccess(String phone);
        void onFailure(Exception exception);
    }
}
