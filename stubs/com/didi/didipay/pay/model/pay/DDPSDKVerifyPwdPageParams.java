/* Stand-in for the wallet SDK's verify-password page parameters (outside code). */
package com.didi.didipay.pay.model.pay;

import java.io.Serializable;
import java.util.Map;

public class DDPSDKVerifyPwdPageParams implements Serializable {
    public String token;
    public Map<String, String> extInfo;
    public int usageScene;
    public boolean showForgotPwd;
    public AgreementParams agreementParams;

    public static class AgreementParams implements Serializable {
        public String needOpenAgreement;
    }
}
