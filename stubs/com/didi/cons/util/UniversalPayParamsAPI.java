/* Stand-in for the cashier SDK's public order parameters (outside code): the order fields every cashier
 * reads; UniversalPayParams adds the rest. */
package com.didi.cons.util;

import java.io.Serializable;

public class UniversalPayParamsAPI implements Serializable {
    public String outTradeId;
    public String outToken;
    public String oid;
    public String wxAppid;
    public boolean isPrepay;
}
