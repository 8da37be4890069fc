/* Stand-in for the cashier SDK: its payment result models. */
package app.sdk.cashier.data.model;

public final class PaymentModels {
    private PaymentModels() {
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
