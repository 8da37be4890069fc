/* Stand-in for the cross-border cashier SDK's option parser (outside code): one payment option from its JSON
 * (paymentMethodType, enabled, disableReason, brandName, logos[], promoNames[]). */
package iap.cashier.data.parser;

import android.content.Context;

import com.iap.cashier.data.model.IAPPaymentOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PaymentOptionParser {
    public static IAPPaymentOption parsePaymentOption(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        IAPPaymentOption option = new IAPPaymentOption();
        option.paymentMethodType = json.optString("paymentMethodType", null);
        option.enabled = json.optBoolean("enabled", true);
        option.disableReason = json.optString("disableReason", null);
        option.brandName = json.optString("brandName", null);
        JSONArray logos = json.optJSONArray("logos");
        if (logos != null) {
            option.logos = new ArrayList<>();
            for (int i = 0; i < logos.length(); i++) {
                JSONObject l = logos.optJSONObject(i);
                if (l == null) {
                    continue;
                }
                IAPPaymentOption.PaymentLogo logo = new IAPPaymentOption.PaymentLogo();
                logo.logoUrl = l.optString("logoUrl", null);
                logo.logoName = l.optString("logoName", null);
                logo.logoPattern = l.optString("logoPattern", null);
                logo.logoWidth = l.optString("logoWidth", null);
                logo.logoHeight = l.optString("logoHeight", null);
                option.logos.add(logo);
            }
        }
        JSONArray promos = json.optJSONArray("promoNames");
        if (promos != null) {
            option.promoNames = new ArrayList<>();
            for (int i = 0; i < promos.length(); i++) {
                option.promoNames.add(promos.optString(i));
            }
        }
        return option;
    }
}
