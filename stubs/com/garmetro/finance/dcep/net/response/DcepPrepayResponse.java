/* Stand-in for the digital-currency SDK's network layer (outside code): a prepay answer and the check
 * it asks for (securityType 1: an SMS code, info holds "mobile"). */
package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;
import java.util.Map;

public class DcepPrepayResponse implements Serializable {
    public SecurityInfo securityInfo;

    public static class SecurityInfo implements Serializable {
        public int securityType;
        public Map<String, String> info;
    }
}
