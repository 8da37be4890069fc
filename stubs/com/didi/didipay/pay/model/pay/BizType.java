/* Stand-in for the wallet SDK's password business types (outside code). */
package com.didi.didipay.pay.model.pay;

public enum BizType {
    VERIFY, SET, MODIFY
}
