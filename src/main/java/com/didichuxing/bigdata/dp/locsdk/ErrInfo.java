/*
 * Error report passed with onLocationError: a code, a message and the wall-clock time at which the
 * object was made.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class ErrInfo {
    public int errNo;
    public String errMessage = "";
    public long time = System.currentTimeMillis();

    /**
     * Fills in the catch-all code 1000 with its fixed message.
     */
    public static ErrInfo create() {
        ErrInfo info = new ErrInfo();
        info.errNo = 1000;
        info.errMessage = "其他原因引起的定位失败。";
        return info;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    @Override
    public String toString() {
        return "ErrInfo{" + errNo + "," + errMessage + "}";
    }
}
