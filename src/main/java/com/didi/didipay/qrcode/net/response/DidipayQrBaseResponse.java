/*
 * The contract the manager's callback uses to separate success from failure.
 */
package com.didi.didipay.qrcode.net.response;

public abstract class DidipayQrBaseResponse  {

    public abstract boolean isSuccess();

    public abstract int getErrorCode();

    public abstract String getErrorMessage();

}
