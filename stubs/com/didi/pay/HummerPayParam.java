/* Stand-in for the Hummer cashier SDK (a payment core, not rebuilt): the order as the cashier pages hand it
 * to the cashier; toString is its JSON form. */
package com.didi.pay;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class HummerPayParam implements Serializable {
    public String wxAppID;
    public String alipayAppID;
    public String outTradeID;
    public String out_token;
    public String orderID;
    public String token;
    public int type;
    public String businessContent;
    public String sign;
    public String signType;
    public int productLine;
    public boolean isIntercept;
    public boolean isSkipBill;
    public int area;
    public int terminalId;
    public String pageName;
    public String payInfo;
    public String tradeInfo;
    public String didipayChannelId;
    public String tcTerminal;
    public Map<String, String> extInfo;
    public String extInfoString;
    public int mode;
    public String amount;
    public boolean isMaintainCache;
    public String productId;
    public int v6x_version;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
