/*
 * Main-view callbacks added to the shared ones: pay result, goods selection, event ids with
 * optional parameters, and URL handling through onJump and onOpenUrl.
 */
package com.didi.universal.pay.onecar.view.listener;

import java.util.Map;

public interface UniversalPayViewMainListener extends UniversalPayViewBaseListener {

    void onPayResult(int payType, int responseCode, String responseMsg);

    void onGoodsSelected(String currentSelectedId);

    void doOmegaEvent(String eventId);

    void doOmegaEvent(String eventId, Map<String, Object> params);

    void onJump(String url);

    void onOpenUrl(String url);
}
