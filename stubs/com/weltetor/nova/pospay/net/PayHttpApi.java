/* Stand-in for the POS pay SDK's network layer (outside code): the pay-status query of a trade. */
package com.weltetor.nova.pospay.net;

import com.didichuxing.foundation.rpc.RpcService;

public interface PayHttpApi extends RpcService {
    void queryPayStatus(String outTradeId, Callback<PayResult> callback);
}
