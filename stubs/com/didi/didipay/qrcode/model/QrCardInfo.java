/* Stand-in for the wallet SDK's scan-to-pay models (outside code), read by Gson: one bank card of the code. */
package com.didi.didipay.qrcode.model;

import java.io.Serializable;

public class QrCardInfo implements Serializable {
    public String card_id;
    public String bank_name;
    public String card_no_suffix;
    public String logo_mini;
    public boolean support;
    public boolean is_support;
    public boolean is_default;

    /** "Bank (1234)", or the bank name alone. */
    public String getDisplayName() {
        if (bank_name == null) {
            return null;
        }
        return card_no_suffix == null || card_no_suffix.isEmpty() ? bank_name : bank_name + " (" + card_no_suffix + ")";
    }
}
