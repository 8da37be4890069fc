/* Stand-in for the wallet SDK's scan-to-pay models (outside code), read by Gson: a payment code, its life in
 * seconds and the cards it can pay with. */
package com.didi.didipay.qrcode.model;

import java.io.Serializable;
import java.util.List;

public class QrCodeInfo implements Serializable {
    public String qr_code;
    public int qr_code_life;
    public List<QrCardInfo> bank_card_list;
}
