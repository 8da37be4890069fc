/* Stand-in for the cashier SDK: told how an image load ended. */
package app.sdk.cashier.ui;

public interface ImageLoadResultHandler {
}
