/* Stand-in for the pay SDK bridge's wallet pay callback (outside code). */
package com.didi.paysdk_business_base.didipay;

public interface DiDiPayCallBack {
    void onSuccess();

    void onFailed();

    void onCancel();
}
