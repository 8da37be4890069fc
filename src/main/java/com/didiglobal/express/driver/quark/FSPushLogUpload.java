/*
 * A serializable data holder with four public string fields. @Keep preserves the class and its
 * members.
 */
package com.didiglobal.express.driver.quark;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FSPushLogUpload implements Serializable {

    public String date;
    public String url;
    public String messageId;
    public String msg;

}
