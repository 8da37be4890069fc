/*
 * A response shape judged by error_code: any code from 200 to 299 succeeds. For example, 204
 * passes, while 0 or 300 fails.
 */
package com.didi.didipay.qrcode.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class DidipayQrBaseResponse2 extends DidipayQrBaseResponse implements Serializable{

    @SerializedName("error_code")
    public int error_code;

    @SerializedName("error_msg")
    public String error_msg;

    /**
     * Parsed, but no getter here returns it.
     */
    @SerializedName("error_code_desc")
    public String error_code_desc;

    @Override
    public boolean isSuccess() {
        return error_code >= 200 && error_code <=299;
    }

    @Override
    public int getErrorCode() {
        return error_code;
    }

    @Override
    public String getErrorMessage() {
        return error_msg;
    }

}
