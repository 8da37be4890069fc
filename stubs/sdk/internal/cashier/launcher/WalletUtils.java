/* Stand-in for the cross-border cashier SDK's wallet checks (outside code): every wallet carries a redirection. */
package sdk.internal.cashier.launcher;

import java.util.List;

import app.sdk.cashier.data.model.PaymentModels;

public class WalletUtils {
    public static boolean isValidWallets(List<PaymentModels.RedirectResult> wallets) {
        if (wallets == null || wallets.isEmpty()) {
            return false;
        }
        for (PaymentModels.RedirectResult wallet : wallets) {
            if (wallet == null || wallet.getRedirectionInfo() == null) {
                return false;
            }
        }
        return true;
    }
}
