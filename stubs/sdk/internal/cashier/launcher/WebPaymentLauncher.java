/* Stand-in for the cross-border cashier SDK's wallet launchers (outside code; a payment service, not rebuilt):
 * opens the wallet's redirection (its order info, a link) for the user; no payment completes here, and a
 * link that can't open reports EVENT_THROW_EXCEPTION. */
package sdk.internal.cashier.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iap.cashier.callback.IAPPaymentSheetEventCallback;
import com.iap.cashier.data.model.IAPPaymentSheetEvent;

import app.sdk.cashier.data.model.PaymentModels;

public class WebPaymentLauncher {
    public void launch(Context context, PaymentModels.RedirectResult wallet, String codeValue,
                       IAPPaymentSheetEventCallback<IAPPaymentSheetEvent> callback) {
        String link = wallet == null || wallet.getRedirectionInfo() == null ? null : wallet.getRedirectionInfo().getOrderInfo();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            if (callback != null) {
                IAPPaymentSheetEvent event = new IAPPaymentSheetEvent();
                event.name = "EVENT_THROW_EXCEPTION";
                event.message = "The wallet could not be opened.";
                callback.onSheetEvent(event);
            }
        }
    }
}
