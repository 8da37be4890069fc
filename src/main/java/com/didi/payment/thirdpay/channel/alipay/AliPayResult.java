/*
 * Parses an Alipay result string of semicolon-separated key={value} segments into status, result
 * and memo, then maps the status onto the integer codes. The constructor splits the text, unwraps
 * each value via extractValue, and copies memo into errStr.
 */
package com.didi.payment.thirdpay.channel.alipay;

import android.text.TextUtils;

public class AliPayResult {

    public static final int CODE_OK = 0;
    public static final int CODE_CANCEL = -1;
    public static final int CODE_FAILURE = -2;
    public static final int CODE_UNKNOWN = -9999999;

    //    原先从支付宝返回的状态码
    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_CANCELLED = "6001";
    public static final String STATUS_PROCESSING = "8000";
    public static final String STATUS_FAILURE = "4000";
    public static final String STATUS_NETWORK_ERROR = "6002";
    public static final String STATUS_UNKNOWN_RESULT = "6004";

    /**
     * Stays CODE_UNKNOWN for empty input and for statuses no branch maps, such as 8000 or 6004.
     */
    public int errCode = CODE_UNKNOWN;
    public String errStr = "";
    public String resultStatus;
    public String result;
    public String memo;

    public AliPayResult() {
    }

    public AliPayResult(String rawResult) {

        if (TextUtils.isEmpty(rawResult)) {
            return;
        }

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = extractValue(resultParam, "resultStatus");
            }
            // The "=" in this prefix keeps the resultStatus segment from also matching here.
            if (resultParam.startsWith("result=")) {
                result = extractValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = extractValue(resultParam, "memo");
            }
        }
        if (TextUtils.equals(resultStatus, STATUS_SUCCESS)) {
            //支付成功
            errCode = CODE_OK;
        } else if (TextUtils.equals(resultStatus, STATUS_CANCELLED)) {
            //用户中途取消
            errCode = CODE_CANCEL;
        } else if (TextUtils.equals(resultStatus, STATUS_FAILURE) || TextUtils.equals(resultStatus, STATUS_NETWORK_ERROR)) {
            //签约、验证失败
            errCode = CODE_FAILURE;
        }
        // errStr becomes null when no memo segment exists; only empty input keeps it "".
        errStr = memo;
    }

    /**
     * Takes the text from after key={ up to the last closing brace, so "memo={ok}" with key "memo"
     * gives "ok".
     */
    public final String extractValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }
}
