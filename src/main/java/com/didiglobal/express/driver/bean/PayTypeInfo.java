package com.didiglobal.express.driver.bean;

import java.io.Serializable;

/**
 * payType codes 0 to 4 are listed on the field. payTypeName comes alongside.
 */
public class PayTypeInfo implements Serializable {
    public int payType; // 0 现金 1 在线支付 2 微信 3 银行卡 4 支付宝
    public String payTypeName;
}
