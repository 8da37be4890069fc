/*
 * Serializable pair of an agreement document id and a code.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class PrivacyBean implements Serializable {
    public long docId;//协议ID
    public int code;//协议信息
}
