/*
 * Runs the card flows of PayMethod by handing each one to a screen or helper and reporting its
 * outcome back. pay() opens GetCvvActivity on a local checkout page with the token, and auth3ds()
 * opens Auth3dsActivity on the payment URL. inputPhoneForPayToken() shows InputPhoneFragment as a
 * dialog, sign() delegates to PaySignUtil and creditCardAuth() to DidiCreditCardTask. Apart from
 * sign(), every outcome goes through postResult as 0 for success, 1 for failure or 2 for cancel,
 * posted on the UI thread. No state is kept between calls, since each flow captures its own
 * callback. The context must be an Activity, or a FragmentActivity for the phone dialog.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.pay.model.VisaSignParam;
import com.didi.pay.util.PaySignUtil;
import com.didi.pay.util.UIThreadUtil;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.base.utils.MapParamWrapper;
import com.didi.payment.creditcard.china.model.AddCardQueryParam;
import com.didi.payment.creditcard.china.unionpay.Auth3dsActivity;
import com.didi.payment.creditcard.china.unionpay.GetCvvActivity;
import com.didi.payment.creditcard.china.unionpay.InputPhoneFragment;
import com.didi.payment.creditcard.china.unionpay.OnPayTokenListener;
import com.didi.payment.creditcard.china.unionpay.country.CountryManager;
import com.didi.payment.creditcard.open.auth.DDCreditCardAuthParam;
import com.didi.payment.creditcard.open.auth.DidiCreditCardTask;

import java.util.HashMap;
import java.util.Map;

public class VisaPayMethod extends PayMethod {

    public VisaPayMethod(int id, Context context) {
        super(id, context);
    }

    /**
     * A null callback drops the result; otherwise onResult runs on the UI thread with the given
     * code, message and map.
     */
    private void postResult(final int resultCode, final ResultCallback callback, final String msg, final Map result) {
        if (callback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode, msg, result);
                }
            });
        }
    }

    @Override
    public void pay(Map<String, Object> params, final ResultCallback callback) {
        Intent intent = new Intent();
        // Without a token key nothing is launched, and failure 1 is posted with a parameter-error
        // message.
        if (params != null && params.containsKey("token")) {
            intent.putExtra("url", "file:///android_asset/lianlian_token_pay_checkout_page.html");
            intent.putExtra("token", (String) params.get("token"));
            intent.setClass(context, GetCvvActivity.class);
            // The cast throws ClassCastException when the context is not an Activity.
            ActivityLauncher.with((Activity) context).startActivityForResult(intent, new ActivityLauncher.Callback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("resultCode=");
                    sb.append(resultCode);
                    // -1 is Activity.RESULT_OK, and only then is data read for the pay token. Any
                    // other result, such as RESULT_CANCELED (0), is reported as cancel 2 with an
                    // empty map.
                    if (resultCode == -1) {
                        String payTokenStr = data.getStringExtra("payToken");
                        HashMap<String, Object> payTokenResult = new HashMap<String, Object>();
                        payTokenResult.put("pay_token", payTokenStr);
                        postResult(0, callback, "", payTokenResult);
                    } else {
                        postResult(2, callback, "", new HashMap<String, Object>());
                    }
                }
            });
        } else {
            postResult(1, callback, "token参数异常", new HashMap<String, Object>());
        }
    }

    @Override
    public void sign(Map<String, Object> params, ResultCallback callback) {
        // Defaults to 4. A supplied bindType must be a String of digits, because a value like
        // "abc" makes parseInt throw NumberFormatException.
        int bindType = 4;
        if (params != null && params.containsKey("bindType")) {
            bindType = Integer.parseInt((String) params.get("bindType"));
        }
        VisaSignParam param = new VisaSignParam();
        param.bindType = bindType;
        param.channelId = channelId;
        // PaySignUtil receives the callback itself, so this result bypasses postResult.
        PaySignUtil.sign((Activity) context, param, callback);
    }

    @Override
    public void auth3ds(Map<String, Object> params, final ResultCallback callback) {
        Intent intent = new Intent();
        // A missing payment_url posts failure 1 with the same parameter-error message that pay()
        // uses.
        if (params != null && params.containsKey("payment_url")) {
            intent.putExtra("url", (String) params.get("payment_url"));
            intent.setClass(context, Auth3dsActivity.class);
            ActivityLauncher.with((Activity) context).startActivityForResult(intent, new ActivityLauncher.Callback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    // Only RESULT_OK reads the auth result. Any other activity result is reported
                    // as cancel (2).
                    if (resultCode == -1) {
                        // A missing auth_result extra defaults to 2, and because only 0 counts as
                        // success it is reported as failure 1. For example, 0 gives 0, while 5 or
                        // a missing extra gives 1.
                        final int authResultCode = data.getIntExtra("auth_result", 2);
                        HashMap<String, Object> errorInfo = new HashMap<String, Object>();
                        if (authResultCode == 0) {
                            postResult(0, callback, "", errorInfo);
                        } else {
                            postResult(1, callback, "", errorInfo);
                        }
                    } else {
                        postResult(2, callback, "", new HashMap<String, Object>());
                    }

                }
            });
        } else {
            postResult(1, callback, "token参数异常", new HashMap<String, Object>());
        }
    }

    @Override
    public void inputPhoneForPayToken(Map<String, Object> params, final ResultCallback callback) {
        CountryManager countryManager = CountryManager.getInstance();
        countryManager.init(context);
        // params is used here without a null check, so callers must pass a map. Each value read
        // must be a String or null.
        String cardNo = (String) params.get("card_no_mask");
        String phone = (String) params.get("phone_mask");
        String cardId = (String) params.get("card_id");
        String phoneCountryId = (String) params.get("country_id");
        String phoneAreaCode = (String) params.get("phone_area_code");
        AddCardQueryParam param = new AddCardQueryParam();
        param.cardNo = cardNo;
        // bindType is fixed at 5 for this flow, while sign() defaults to 4.
        param.bindType = 5;
        InputPhoneFragment dialogFragment = new InputPhoneFragment();
        Bundle bundle = new Bundle();
        // These bundle keys are the arguments InputPhoneFragment receives; the card number and
        // phone are passed in their masked forms.
        bundle.putSerializable("AddCardQueryParam", param);
        bundle.putBoolean("showCVV", true);
        bundle.putString("cardId", cardId);
        bundle.putString("phone", phone);
        bundle.putString("countryId", phoneCountryId);
        bundle.putString("areaCode", phoneAreaCode);
        dialogFragment.setArguments(bundle);
        // The cast requires a FragmentActivity. show() only schedules the fragment transaction, so
        // the listener set right after is in place before the dialog runs.
        dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "popup");
        dialogFragment.setOnPayTokenListener(new OnPayTokenListener() {
            @Override
            public void onPayToken(String payToken) {
                StringBuilder sb = new StringBuilder();
                sb.append("payToken=");
                sb.append(payToken);
                HashMap<String, Object> payTokenResult = new HashMap<String, Object>();
                payTokenResult.put("pay_token", payToken);
                // In this method only a delivered token posts a result, and it is always success
                // 0.
                postResult(0, callback, "", payTokenResult);
            }
        });
    }

    @Override
    public void creditCardAuth(Map<String, Object> params, final ResultCallback callback) {
        if (params != null) {
            // Keys that are missing read as empty strings through the wrapper defaults.
            MapParamWrapper map = new MapParamWrapper(params);
            DDCreditCardAuthParam param = new DDCreditCardAuthParam();
            param.redirectUrl = map.getString("redirectUrl", "");
            param._3DsRedirectHtml = map.getString("_3DsRedirectHtml", "");
            param.authenticationId = map.getString("authenticationId", "");
            DidiCreditCardTask.getInstance().auth((Activity) context, param, new DidiCreditCardTask.CallBack() {
                @Override
                public void onComplete(int code, String redirectHtml, Map map) {
                    // Codes 0 and 2 pass through and anything else, for example 3, becomes failure
                    // 1. The redirect HTML and the map are forwarded unchanged.
                    if (code == 0) {
                        postResult(0, callback, redirectHtml, map);
                    } else if (code == 2) {
                        postResult(2, callback, redirectHtml, map);
                    } else {
                        postResult(1, callback, redirectHtml, map);
                    }
                }
            });
        } else {
            // A null parameter map posts failure 1 with no message and no map.
            postResult(1, callback, null, null);
        }
    }
}
