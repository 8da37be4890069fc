/* Stand-in for the cross-border cashier SDK's parsers (outside code): the inquiry reply's option (its
 * "paymentOption" object, or the reply itself), the cached option (JSON), and the order's payment data. */
package sdk.internal.cashier.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.iap.cashier.data.model.IAPPaymentOption;

import org.json.JSONObject;

import app.sdk.cashier.data.model.PaymentModels;

public class PaymentParser {
    private static final Gson GSON = new Gson();

    public static IAPPaymentOption parseOption(Context context, JSONObject reply) {
        JSONObject option = reply.optJSONObject("paymentOption");
        return IAPPaymentOption.initIAPPaymentOption(context, option != null ? option : reply);
    }

    public static IAPPaymentOption parseCachedOption(String json) {
        return GSON.fromJson(json, IAPPaymentOption.class);
    }

    public static String serialize(IAPPaymentOption option) {
        return GSON.toJson(option);
    }

    public static PaymentModels parsePaymentModels(String paymentData) {
        return GSON.fromJson(paymentData, PaymentModels.class);
    }
}
