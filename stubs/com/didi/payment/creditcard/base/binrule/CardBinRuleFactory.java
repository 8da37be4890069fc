/* Stand-in for the payment SDK's card BIN rules (outside code): the rule of a remote toggle whose
 * parameter "dual_bins" lists (comma separated) the BIN prefixes that can be credit or debit. */
package com.didi.payment.creditcard.base.binrule;

import android.content.Context;


public class CardBinRuleFactory {

    public static ICardBinRule a(Context context, String apolloName) {
        final String[] dualBins = BlackCardRule.prefixes(apolloName, "dual_bins");
        return new ICardBinRule() {
            @Override
            public int getBinType(String cardNo) {
                return BlackCardRule.matches(dualBins, cardNo) ? 1 : 0;
            }

            @Override
            public int getCardType(String cardNo) {
                return getBinType(cardNo);
            }

            @Override
            public int a(String cardNo) {
                return getCardType(cardNo);
            }

            @Override
            public int c(String cardNo) {
                String n = cardNo == null ? "" : cardNo.replace(" ", "");
                if (n.startsWith("4")) {
                    return 1;
                }
                if (n.length() >= 2 && n.charAt(0) == '5' && n.charAt(1) >= '1' && n.charAt(1) <= '5') {
                    return 2;
                }
                return 0;
            }
        };
    }
}
