// Stand-in for the registrar that the wallet's Hummer bridge SDK (com.mfe.didipay.hummer.bridge) generates: written from its caller in this tree.
package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;

/**
 * Registers the wallet bridge's Hummer components on a page's context, as
 * DidipayHummerVerifyActivity.initHummerRegister calls it. The bridge SDK and its components are
 * not here, so there is nothing to register: the page keeps the components that the base
 * registration adds.
 */
public class HummerRegister$$didipay_hummer_bridge {

    public static void init(HummerContext ctx) {
    }
}
