/* Stand-in for the wallet SDK's MVP view base (outside code): a page part that is an Android view. */
package com.didi.didipay.pay.view;

import android.view.View;

public interface IPayBaseView {
    View getView();
}
