/* Stand-in for the universal cashier SDK's enterprise-pay page intent (outside code). */
package com.didi.universal.pay.biz.hybird;

import com.didi.universal.pay.sdk.web.WebActivityIntent;

public class UniversalEnterprisePayIntent extends WebActivityIntent {
}
