package com.didiglobal.express.driver.phone;

/**
 * Implemented by CallPhoneStateImpl, which pauses and resumes app audio on these calls.
 */
public interface CallStateListener {

    /**
     * 电话连接建立的时候，来电号码
     *
     * @param incomingNumber
     */
    void onCallConnected(String incomingNumber);

    /**
     * 电话挂断
     */
    void onCallDisconnected();

    /**
     * 来电 ，来电号码
     *
     * @param incomingNumber
     */
    void onCallIncoming(String incomingNumber);
}
