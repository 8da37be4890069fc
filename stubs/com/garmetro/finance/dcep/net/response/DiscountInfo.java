/* Stand-in for the digital-currency SDK's network layer (outside code): one wallet discount. */
package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
    public String discountProductId;
    public String discountRightsId;
    public String cashierDisplayText;
    /** 1: chosen by default. */
    public int defaultSelected;
}
