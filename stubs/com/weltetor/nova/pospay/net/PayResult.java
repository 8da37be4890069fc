/* Stand-in for the POS pay SDK's network layer (outside code): the pay-status answer (pay_status 3: paid). */
package com.weltetor.nova.pospay.net;

public class PayResult {
    public Data data;

    public static class Data {
        public int pay_status;
    }
}
