/* Stand-in for the digital-currency SDK's network layer (outside code): a pay or pay-status answer
 * (tradeStatus as in DcepConstants; wakeUpUrl opens the wallet app). */
package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;

public class DcepPayResponse implements Serializable {
    public int tradeStatus;
    public String bizCode;
    public String bizMsg;
    public String wakeUpUrl;
}
