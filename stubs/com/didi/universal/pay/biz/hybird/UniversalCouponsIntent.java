/* Stand-in for the universal cashier SDK's coupon page intent (outside code). */
package com.didi.universal.pay.biz.hybird;

import com.didi.universal.pay.sdk.web.WebActivityIntent;

public class UniversalCouponsIntent extends WebActivityIntent {
}
