/* Stand-in for the wallet SDK's pay result callback (outside code). */
package com.didi.didipay.pay;

public interface DiDiPayCallBack {
    void onSuccess();

    void onFailed();

    void onCancel();
}
