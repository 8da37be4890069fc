/*
 * Holds the fixed names of the wake-word resource config file and its folder.
 */
package com.weltetor.didispeech.wake;

public class WakeUpResConfig {
    /**
     * 唤醒词资源配置文件
     */
    public static final String FILE_KEY = "wakeup.conf";

    /**
     *  资源文件目录
     */
    public static final String FILE_FOLDER = "wakeData";

}
