/* Stand-in for the pay SDK's business base (outside code): the result callback of a
 * digital-currency payment, as DCEPPayMethod implements it. */
package com.didi.paysdk_business_base.dceppay;

import java.util.Map;

public interface CallBack {
    void onCancel();

    void onFailed(String message, Map map);

    void onSuccess();
}
