/*
 * Holds four long values of a received safety heartbeat: send time, time length, time gap and
 * upload count.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SaftyHeartMsg implements Serializable {
    public long sendTime;
    public long timeLength;
    public long timeGap;
    public long uploadCount;

    @Override
    public String toString() {
        // Builds text of the form SaftyHeartMsg{sendTime=..., timeLength=..., timeGap=...,
        // uploadCount=...} in a StringBuffer.
        final StringBuffer sb = new StringBuffer("SaftyHeartMsg{");
        sb.append("sendTime=").append(sendTime);
        sb.append(", timeLength=").append(timeLength);
        sb.append(", timeGap=").append(timeGap);
        sb.append(", uploadCount=").append(uploadCount);
        sb.append('}');
        return sb.toString();
    }
}
