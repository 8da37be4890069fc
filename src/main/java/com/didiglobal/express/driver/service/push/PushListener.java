package com.didiglobal.express.driver.service.push;

/**
 * <pre>
 *     The listener for push messages
 * </pre>
 *
 */
public interface PushListener<T> {

    /**
     * 推送信息到达监听回调
     * @param pushModule push模块标识
     * @param pushData 推送数据
     */
    void onPush(int pushModule, T pushData);
}
