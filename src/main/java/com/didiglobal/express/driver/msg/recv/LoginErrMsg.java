/*
 * Holds an account state code and its message from a login error.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LoginErrMsg implements Serializable {
    // 账号状态码
    public int accountState;
    public String accountStateMsg;
}
