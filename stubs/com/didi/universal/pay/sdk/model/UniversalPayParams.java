/* Stand-in for the universal cashier SDK's order parameters (outside code): what the caller hands the cashier. */
package com.didi.universal.pay.sdk.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UniversalPayParams implements Serializable {
    public String outTradeId;
    public String outToken;
    public String oid;
    public String wxAppid;
    public String alipayAppId;
    public int type;
    public String bizContent;
    public String sign;
    public String signType;
    public int bid;
    public boolean isIntercept;
    public boolean isSkipBill;
    public String pageName;
    public String payInfo;
    public String tradeInfo;
    public String didipayChannelId;
    public String tcTerminal;
    public Map<String, String> extInfo;
    public int terminalId;
    public boolean isNewPayView;
    public boolean isPrepay;
    public boolean isGuaranty;
    public HashMap<String, String> extParams;

    public String getExtParam(String key) {
        return extParams == null ? null : extParams.get(key);
    }
}
