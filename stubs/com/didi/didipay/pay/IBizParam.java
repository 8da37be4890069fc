/* Stand-in for the wallet SDK's business parameters (outside code): what the host app tells the wallet about its user. */
package com.didi.didipay.pay;

import java.util.Map;

public interface IBizParam {
    Map<String, String> extraParams();

    String cityId();

    String lng();

    String lat();

    String phone();
}
