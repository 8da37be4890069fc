/* Stand-in for the cross-border cashier SDK's wallet launchers (outside code; a payment service, not rebuilt):
 * opens the wallet app by its redirection (a deep link) the same way as WebPaymentLauncher; no payment
 * completes here. */
package sdk.internal.cashier.launcher;

public class NativePaymentLauncher extends WebPaymentLauncher {
}
