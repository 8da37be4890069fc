/*
 * A response shape judged by errno, where only errno 0 counts as success.
 */
package com.didi.didipay.qrcode.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class DidipayQrBaseResponse1 extends DidipayQrBaseResponse implements Serializable{

    @SerializedName("errno")
    public int errno = -1;

    @SerializedName("errmsg")
    public String errmsg;

    @Override
    public boolean isSuccess() {
        return errno == 0;
    }

    @Override
    public int getErrorCode() {
        return errno;
    }

    @Override
    public String getErrorMessage() {
        return errmsg;
    }
}
