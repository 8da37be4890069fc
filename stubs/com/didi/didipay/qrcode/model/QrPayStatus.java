/* Stand-in for the wallet SDK's scan-to-pay models (outside code), read by Gson: a paid code's trade; toString
 * gives the result page's query parameters ("&trade_id=..&status=..&amount=.."). */
package com.didi.didipay.qrcode.model;

import java.io.Serializable;

public class QrPayStatus implements Serializable {
    public String trade_id;
    public int status;
    public String amount;

    @Override
    public String toString() {
        return "&trade_id=" + trade_id + "&status=" + status + "&amount=" + amount;
    }
}
