/* Stand-in for the QQ wallet open SDK (outside code): the answer's result code and message. */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;
    public String retMsg;
}
