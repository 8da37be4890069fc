/*
 * Holds the string keys and integer codes shared across the speech framework: close-type codes,
 * keys for order and version data, the mic-use and VAD config flags, and the engine parameter
 * names.
 */
package com.weltetor.didispeech.framework;

public class AssistantConstant {
    /**
     * 状态码
     */
    public final static int type_endTime = 0;
    public final static int type_wakeUp = 1;
    public final static int type_other = 2;

    public final static String close_type = "type";
    public final static String order_id = "order_id";
    /**
     * The key string is "xtype" even though the constant is named app_version, so any lookup must
     * use that exact string.
     */
    public final static String app_version = "xtype";

    public final static String MIC_IS_USED = "useMic";

    public final static String VAD_CONFIG = "vadConfig";

    //Engine parameters
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NEW_ASR_URL = "asr_url";

    public static final String EXTRA_CALLER = "caller";
    public static final String USE_WS = "use_ws";
    public static final String EXTRA_LANGUAGE = "language";
    public static final String NEW_ASR_DOMAIN = "new_asr_domain";
    public static final String EXTRA_KEYWORDS = "keywords";
    public static final String EXTRA_SAMPLE = "sample";
    public static final String EXTRA_APP_PARAM = "app_param";
    public static final String EXTRA_SESSION_ID = "app_sessionid";
    /**
     * Same "pid" key that DriverType reads from both the params map and the intent.
     */
    public static final String EXTRA_PID = "pid";
    public static final String VAD_IS_ON = "vad_is_on";
    public static final String EXTRA_COLD_START_TIMEOUT_MS = "cold_start_timeout_ms";
    public static final String EXTRA_SILENCE_TIMEOUT_MS = "silence_timeout_ms";

    public static final String EXTRA_USE_ASR_PRE_ENV = "use_asr_pre_env";
}
