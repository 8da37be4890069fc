// Stand-in for the login server's QR-code status response (sign-in service, not rebuilt).
package com.didi.unifylogin.base.net.pojo.response;

public class QRCodeResponse {
    public int errno;
    public String error;
    public Data data;

    public static class Data {
        public int status;
    }
}
