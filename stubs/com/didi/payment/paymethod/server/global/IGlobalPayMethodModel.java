/* Stand-in for the pay-method SDK's server model (outside code): the withholding-sign calls of a pay channel. */
package com.didi.payment.paymethod.server.global;

import com.didi.payment.paymethod.server.global.request.SignCancelReq;
import com.didi.payment.paymethod.server.global.request.SignPollingQueryReq;
import com.didi.payment.paymethod.server.global.response.SignCancelResp;
import com.didi.payment.paymethod.server.global.response.SignPollingQueryResp;
import com.didichuxing.foundation.rpc.RpcService;

public interface IGlobalPayMethodModel {
    void signCancel(SignCancelReq req, RpcService.Callback<SignCancelResp> callback);

    void signPollingQuery(SignPollingQueryReq req, RpcService.Callback<SignPollingQueryResp> callback);
}
