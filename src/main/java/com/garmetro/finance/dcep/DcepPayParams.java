package com.garmetro.finance.dcep;

import androidx.annotation.Keep;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The order a digital-currency payment is made for, as the cashier sends it (keys token,
 * payTicket, merchantId, orderNo, channelId, cityId, lat, lng); carried to the pay pages in the
 * "dcep_pay_params" extra.
 */
@Keep
public class DcepPayParams implements Serializable {
    private String token;
    private String payTicket;
    private String merchantId;
    private String orderNo;
    private String channelId;
    private String cityId;
    private String lat;
    private String lng;

    /** Absent keys stay null. */
    public static DcepPayParams fromJson(JSONObject json) {
        DcepPayParams params = new DcepPayParams();
        params.token = opt(json, "token");
        params.payTicket = opt(json, "payTicket");
        params.merchantId = opt(json, "merchantId");
        params.orderNo = opt(json, "orderNo");
        params.channelId = opt(json, "channelId");
        params.cityId = opt(json, "cityId");
        params.lat = opt(json, "lat");
        params.lng = opt(json, "lng");
        return params;
    }

    private static String opt(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getToken() {
        return token;
    }

    public String getPayTicket() {
        return payTicket;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
