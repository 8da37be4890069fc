/*
 * Holds the title and content text of a change car message.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ChangeCarMsg implements Serializable {
    public String title;
    public String content;
}
