/* Stand-in for the cashier SDK: its payment result models. */
package app.sdk.cashier.data.model;

public final class PaymentModels {
    private String codeValue;
    private String displayPaymentAmount;
    private String displayPaymentCurrency;
    private java.util.List<RedirectResult> wallets;

    private PaymentModels() {
    }

    /** The order's code (set by the parser from the payment data JSON). */
    public String getCodeValue() {
        return codeValue;
    }

    public String getDisplayPaymentAmount() {
        return displayPaymentAmount;
    }

    public String getDisplayPaymentCurrency() {
        return displayPaymentCurrency;
    }

    /** The wallets the order can be paid with. */
    public java.util.List<RedirectResult> getWallets() {
        return wallets;
    }

    public static class RedirectResult {
        private RedirectionInfo redirectionInfo;

        public RedirectionInfo getRedirectionInfo() {
            return redirectionInfo;
        }
    }

    public static class RedirectionInfo {
        private String orderInfo;

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
