/*
 * Key names and fixed values for the request parameter JSON; EventAsrNet reads the pid, url,
 * sample and app_param keys when it builds its HTTP requests.
 */
package com.weltetor.didispeech.asr;

public class DidiConstant { //这个类旨在向外提供APP的请求信息
    public final static String close_type = "type";//表示结束类型
    public final static int type_endTime = 0;//表示结束类型，到达计时器结束
    public final static int type_wakeUp = 1;//表示结束类型，唤醒词结束
    public final static int type_other = 2;//表示结束类型，其他原因结束

    public final static String order_id = "order_id";//表示订单id
    public final static String app_version = "xtype";
    public final static String VAD_IS_ON = "param_11";//是否开启vad开关
    public final static String MIC_IS_USED = "useMic"; //是否使用自己的麦克风
    /**
     * EventAsrNet sends rate 8 only for exactly 8000; any other value, or no value, gives rate 16.
     */
    public final static String EXTRA_SAMPLE = "sample"; // 音频采样率 8000 或者16000

    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_APP_PARAM = "app_param";
}
