package com.garmetro.finance.dcep;

/**
 * Trade status codes compared against tradeStatus in DcepPayEntryActivity. PAY_SUCCESS, PAY_CLOSE
 * and PAY_FAILED end polling there; only PAY_SUCCESS is reported as success.
 */
public class DcepConstants {
    //支付
    public static final int IN_THE_PAYMENT = 3;//支付中
    public static final int PAY_SUCCESS = 1;//支付成功
    public static final int PAY_FAILED = 4;//支付失败
    public static final int PAY_CLOSE = 2;//支付关闭
    public static final String BANK_CODE = "bank_code";
    public static final String SECURITY_INFO = "security_info";
    public static final String WALLET_TOKEN = "wallet_token";
    public static final String PAY_METHOD_APP = "app";
    public static final String PAY_METHOD_WALLET = "wallet";
    public static final String PAY_METHOD_TYPE = "pay_method_type";
    public static final String DCEP_LOGO = "dcep_logo";
    //缓存key
    public static final String DCEP_LAST_PAY_WALLET_ID = "dcep_last_pay_wallet_id";
    //重试错误码
    public static final int RETRY_DEFAULT = 4005;
    public static final int RETRY_REQ_OUT_SERVICE_EXCEPTION = 6001;
    public static final int RETRY_OUT_SERVICE_RESPONSE_FAIL = 6002;
    public static final String SDK_VERSION = "1.1.3";
    public static final String DATA_INTERFACE_VERSION = "1.0.2";
    public static final String RAVEN_APP_ID = "YOUR_RAVEN_APP_ID";
    public static final int WAITING_FOR_PAY = 0;//待支付
    public static final int POLLING = 2097152;
    /**
     * These are mutable statics, so a change affects every later poll in the process.
     * maxPollingTimes caps the status queries before a timeout is reported.
     */
    public static int pollingInterval = 1000;
    public static int maxPollingTimes = 10;
}
