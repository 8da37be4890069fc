/* Stand-in for the digital-currency SDK's SMS check view contract (outside code). requestCode 8: code
 * resent (a prepay answer); 9: code checked and paid (a pay answer). */
package com.garmetro.finance.dcep.view;

import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;

public interface IDcepVerifyCodeView {
    void onCountDown(int secondLeft);

    void onRequestSuccess(DcepUnifyResponse response, int requestCode);

    void onRequestFail(DcepUnifyResponse response, int requestType);

    void onNetworkError();

    void showLoading();
}
