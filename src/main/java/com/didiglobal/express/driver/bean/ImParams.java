package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Holds chat parameters: a key and order id, a title, nickname and avatar pairs, two long ids, and
 * two int support values.
 */
@Keep
public class ImParams implements Serializable {
    public String imKey;
    public String oid;

    public String title;

    public String dNickName;
    public String dAvatarUrl;

    public String pNickName;
    public String pAvatarUrl;

    public long passportDid;
    public long passportPid;

    public int orderSupportIM;
    public int peerSupportIM;

}
