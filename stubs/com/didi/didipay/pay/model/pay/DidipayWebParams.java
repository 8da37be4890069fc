/* Stand-in for the wallet SDK's web page parameters (outside code), sent to the wallet H5 container as "didipay_extra_key_model". */
package com.didi.didipay.pay.model.pay;

import java.io.Serializable;
import java.util.Map;

public class DidipayWebParams implements Serializable {
    public String url;
    public PageType pageType;
    public Map<String, String> extInfo;
}
