/* Stand-in for the wallet SDK's page kinds (outside code). */
package com.didi.didipay.pay.model.pay;

public enum PageType {
    ROUTE,
    BINDCARD,
    SIGNCARD,
    TRANSPARENT
}
