/* Stand-in for the digital-currency SDK's network layer (outside code): the server's answer envelope. */
package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;

public class DcepUnifyResponse<T> implements Serializable {
    public int errorCode;
    public String errorMsg;
    public T data;
}
