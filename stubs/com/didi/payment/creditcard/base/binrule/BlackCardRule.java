/* Stand-in for the payment SDK's card BIN rules (outside code): cards refused by BIN, listed (comma
 * separated) in the parameter "bins" of a remote toggle. */
package com.didi.payment.creditcard.base.binrule;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class BlackCardRule {

    private final String[] bins;

    public BlackCardRule(Context context, String apolloName) {
        bins = prefixes(apolloName, "bins");
    }

    public boolean isBlackCard(String cardNo) {
        return matches(bins, cardNo);
    }

    static String[] prefixes(String apolloName, String key) {
        if (TextUtils.isEmpty(apolloName)) {
            return new String[0];
        }
        IToggle toggle = Apollo.getToggle(apolloName);
        String list = toggle.allow() ? toggle.getExperiment().getParam(key, "") : "";
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    static boolean matches(String[] prefixes, String cardNo) {
        if (cardNo == null) {
            return false;
        }
        String n = cardNo.replace(" ", "");
        for (String p : prefixes) {
            String prefix = p.trim();
            if (!prefix.isEmpty() && n.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
