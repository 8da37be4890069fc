/* Stand-in for the universal cashier SDK's order parameters (outside code): what the caller hands the cashier (the common order fields in UniversalPayParamsAPI). */
package com.didi.universal.pay.sdk.model;

import com.didi.cons.util.UniversalPayParamsAPI;

import java.util.HashMap;
import java.util.Map;

public class UniversalPayParams extends UniversalPayParamsAPI {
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
    public boolean isGuaranty;
    public HashMap<String, String> extParams;

    public String getExtParam(String key) {
        return extParams == null ? null : extParams.get(key);
    }
}
