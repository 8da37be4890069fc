/* Stand-in for the wallet SDK's navigation service interface (outside code); the host app provides it through ServiceRegistry. */
package com.didi.didipay.pay.function;

import android.content.Context;
import android.os.Bundle;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;

import java.util.Map;

public interface DidipayRouter {
    void startActivity(Context context, String url, Bundle bundle);

    void openNativeWeb(Context context, String url, String title, Map<String, String> extendData, DiDiPayCompleteCallBack callBack);
}
