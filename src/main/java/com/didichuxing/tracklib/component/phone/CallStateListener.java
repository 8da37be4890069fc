package com.didichuxing.tracklib.component.phone;

/**
 * 拨号状态
 *
 */
public interface CallStateListener {
    /**
     * 挂起
     * @param PhoneNumber 电话号码
     */
    void onOffhook(String PhoneNumber);

    /**
     * 振铃
     * @param PhoneNumber 电话号码
     */
    void onRinging(String PhoneNumber);

    /**
     * 空闲
     * @param missedCall 是否为误拨，true为误拨，false反之
     */
    void onIdle(boolean missedCall);
}
