/* Stand-in for the digital-currency SDK's network layer (outside code): how one request ends — an answer
 * (onSuccess), an answer with an error code (onFailure), or no answer (onError). */
package com.garmetro.finance.dcep.net;

import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;

public interface IDcepResponseListener<T> {
    void onSuccess(DcepUnifyResponse<T> response);

    void onFailure(DcepUnifyResponse<T> response);

    void onError(String error);
}
