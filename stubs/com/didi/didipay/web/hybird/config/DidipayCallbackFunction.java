/* Stand-in for the wallet SDK's hybrid bridge (outside code): the page's callback for one bridge call;
 * the first argument says whether it stays registered (0) or is used once (1), the rest go to the page. */
package com.didi.didipay.web.hybird.config;

public interface DidipayCallbackFunction {
    void onCallBack(Object... args);
}
