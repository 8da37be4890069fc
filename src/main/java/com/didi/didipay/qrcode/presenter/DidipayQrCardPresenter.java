/*
 * Card-picking screen for QR code payment that turns user actions into results for its host
 * Activity. Choosing a card ends the Activity with RESULT_OK and the card id in the result Intent.
 * Binding a new card opens the bind-card page with the QR code token, and a successful bind ends
 * the Activity with RESULT_OK and no data. Closing ends it with RESULT_CANCELED.
 */
package com.didi.didipay.qrcode.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.presenter.impl.BaseCardPresenter;
import com.didi.didipay.pay.view.ICardListView;
import com.didi.didipay.qrcode.DidipayQrSDK;
import com.didi.didipay.qrcode.view.DidipayQrCardView;

import java.util.Map;

public class DidipayQrCardPresenter extends BaseCardPresenter {
    public static final String SELECT_CARD_ID_KEY = "selectCardId";
    protected Activity mActivity;
    public DidipayQrCardPresenter(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException, because results
        // and finishing go through it.
        mActivity = (Activity) context;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    protected ICardListView getCardListView() {
        return new DidipayQrCardView(getContext());
    }

    @Override
    public void onCardSelected(DidipayCardItem card) {
        Intent intent = new Intent();
        // Callers read the chosen card id from the result Intent under SELECT_CARD_ID_KEY.
        intent.putExtra(SELECT_CARD_ID_KEY, card.card_id);
        mActivity.setResult(Activity.RESULT_OK,intent);
        mActivity.finish();
    }

    @Override
    public void gotoBinding() {
        DDPSDKCommonPageParams pageParams = new DDPSDKCommonPageParams(PageType.BINDCARD);
        // Reuses the token from the current QR code parameters held by DidipayQrSDK.
        pageParams.token = DidipayQrSDK.getQrCodeParam().token;
        DidipayPageSDK.bindCardWithParams(mActivity, pageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode ddpsdkCode, String msg, Map extras) {
                // Only success closes the screen; any other code leaves the card list open.
                if(ddpsdkCode == DDPSDKCode.DDPSDKCodeSuccess){
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClose() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the Activity reference so the presenter stops holding it after destroy.
        mActivity = null;
    }

    @Override
    public void upgradeCard(String card_id) {
        //do nothing
    }
}
