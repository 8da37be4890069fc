/*
 * Holds the string parameters of a payment call, followed by four utm fields, all as public fields
 * kept from code shrinking by @Keep.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DDPayParams implements Serializable {
    /**
     * 签名
     */
    public String sign;
    /**
     * 交易单号
     */
    public String out_trade_no;
    /**
     * 操作token
     */
    public String token;
    public String prepay_id;
    /**
     * 渠道Id
     */
    public String channel_id;
    /**
     * 商户ID
     */
    public String merchant_id;
    /**
     * 随机字符串
     */
    public String noncestr;
    /**
     * 设备ID
     */
    public String device_no;
    /**
     * 签名算法
     */
    public String sign_type;
    /**
     * 时间戳
     */
    public String timestamp;

    /**
     * These four names are camelCase while the payment fields above are snake_case, so any
     * name-based mapping sees both styles exactly as written.
     */
    public String utmSource;
    public String utmMedium;
    public String utmCampaign;
    public String utmContent;

}
