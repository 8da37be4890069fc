/* Stand-in for the wallet SDK's card-list models (outside code): one row of the card picker (bindCard: the
 * "add a card" row; desplay_type "1" usable, "2" not; selected "1" the current card). */
package com.didi.didipay.pay.model;

import java.io.Serializable;

public class DidipayCardItem implements Serializable {
    public String card_id;
    public String icon;
    public String dispay_name;
    public String desplay_type;
    public String selected;
    public boolean bindCard;
}
