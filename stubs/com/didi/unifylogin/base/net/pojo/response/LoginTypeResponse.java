// Stand-in for the login server's login-type response (sign-in service, not rebuilt).
package com.didi.unifylogin.base.net.pojo.response;

import java.util.List;

public class LoginTypeResponse {
    public int errno;
    public String error;
    public List<Object> loginTypeList;
    public long time;
}
