/*
 * Login reply with a session id and int codes for account, balance, work state, face need and
 * city.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class LoginApiResponse implements Serializable {
    public String sessionId;
    public int accountState;
    public int balanceState;
    public int workState;
    public int needFace;
    public int cityId;
}
