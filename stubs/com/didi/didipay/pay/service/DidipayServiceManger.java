/* Stand-in for the wallet SDK's service lookup (outside code): the host's providers from ServiceRegistry. */
package com.didi.didipay.pay.service;

import com.didi.didipay.pay.function.DidipayRouter;
import com.didichuxing.foundation.spi.ServiceLoader;

public class DidipayServiceManger {
    public static DidipayRouter getRouter() {
        return ServiceLoader.load(DidipayRouter.class).get();
    }
}
