// Stand-in for the maker's push SDK (com.didi.sdk.push.manager): a connection outcome; 0 = connected.
package com.didi.sdk.push.manager;

public class Result {
    private final int retCode;
    private final int subCode;
    private final String extraMsg;

    public Result(int retCode, int subCode, String extraMsg) {
        this.retCode = retCode;
        this.subCode = subCode;
        this.extraMsg = extraMsg;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
