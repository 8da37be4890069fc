/* Stand-in for the wallet SDK's page parameters (outside code): which page, the user's token and extra info. */
package com.didi.didipay.pay.model.pay;

import java.io.Serializable;
import java.util.Map;

public class DDPSDKCommonPageParams implements Serializable {
    public PageType pageType;
    public String token;
    public Map<String, String> extInfo;

    public DDPSDKCommonPageParams() {
    }

    public DDPSDKCommonPageParams(PageType pageType) {
        this.pageType = pageType;
    }
}
