/*
 * Holds signing-contract parameters as public strings, plus a nested ExtInfo, all kept from code
 * shrinking.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 签约参数
 */
@Keep
public class DDSignCardParams implements Serializable {

    public String sign;
    public String merchant_id;
    public String pay_channel_range;
    public String notify_url;
    public String merchant_agreement_id;
    public String sign_type;
    public String noncestr;
    public String agreement_display_account;
    public String token;
    public String timestamp;
    public String scene;
    public ExtInfo extInfo;

    @Keep
    public class ExtInfo implements Serializable {
        public String utmSource;
        public String utmMedium;
        public String utmCampaign;
        public String utmContent;
        public String channelId;
    }


}
