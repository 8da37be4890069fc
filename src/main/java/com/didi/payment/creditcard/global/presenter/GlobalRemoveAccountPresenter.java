/*
 * Runs a card unbinding flow against a CreditCardModel built from the view's context. removeCard
 * sends a cancel-sign check and updateCard sends the cancel-sign request itself. Each call shows a
 * loading dialog before the RPC and dismisses it in both the success and failure callbacks. The
 * view is then called again to show a detail dialog or toast, or to report that the card was
 * updated or removed.
 */
package com.didi.payment.creditcard.global.presenter;

import android.text.TextUtils;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardDetailContract;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.bean.SignCancelCheckResult;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class GlobalRemoveAccountPresenter implements CreditCardDetailContract.IPresenter {
    private CreditCardDetailContract.IView mView;
    private CreditCardModel mModel;

    public GlobalRemoveAccountPresenter(CreditCardDetailContract.IView view) {
        this.mView = view;
        // The model is built once, here, from the view's context, so the view must already provide
        // a context when the presenter is constructed.
        this.mModel = new CreditCardModel(mView.getContext());
    }

    @Override
    public void removeCard(int channelId, String cardIndex) {
        mView.showLoadingDialog(mView.getContext().getString(R.string.one_payment_creditcard_global_net_loading));
        mModel.checkCancelSign(channelId, cardIndex, new RpcService.Callback<SignCancelCheckResult>() {
            @Override
            public void onSuccess(SignCancelCheckResult result) {
                mView.dismissLoadingDialog();
                // A null result only closes the dialog; the view gets no further callback, no
                // toast and no update.
                if (result == null) {
                    return;
                }
                switch (result.errNo) {
                    // Only errNo 10602 opens the detail dialog with the server's dialog text, FAQ
                    // tip and URL, and order and product identifiers; every other value, 0
                    // included, goes to onCardUpdated.
                    case 10602:
                        mView.showCardDetail(result.dialogContent, result.dialogFaqTip,
                                result.dialogFaqUrl, result.outTradeId, result.encodeOid,
                                result.productId);
                        break;
                    default:
                        mView.onCardUpdated();
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                // On network failure a fixed connection-error string is shown rather than any
                // server text.
                mView.dismissLoadingDialog();
                mView.showToast(mView.getContext().getString(R.string.one_payment_creditcard_global_net_connerror));
            }
        });
    }

    @Override
    public void updateCard(final int channelId, final String cardIndex) {
        mView.showLoadingDialog(mView.getContext().getString(R.string.one_payment_creditcard_global_net_loading));
        mModel.cancelSign(channelId, cardIndex, new RpcService.Callback<SignCancelResult>() {
            @Override
            public void onSuccess(SignCancelResult result) {
                mView.dismissLoadingDialog();
                if (result == null) {
                    return;
                }
                // hingMsg is used when it is non-empty, else errMsg; for example, hingMsg "" and
                // errMsg "Failed" give "Failed".
                String message = TextUtils.isEmpty(result.hingMsg) ? result.errMsg : result.hingMsg;

                switch (result.errNo) {
                    // Only errNo 0 also calls onCardRemoved; every other value, listed or not,
                    // shows the message toast alone.
                    case 0:
                        mView.showToast(message);
                        mView.onCardRemoved();
                        break;
                    case 1020:
                    case 10601:
                    case 10403:
                        mView.showToast(message);
                        break;
                    default:
                        mView.showToast(message);
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                // As in removeCard, a failed request shows the fixed connection-error string and
                // leaves the card state unchanged in the view.
                mView.dismissLoadingDialog();
                mView.showToast(mView.getContext().getString(R.string.one_payment_creditcard_global_net_connerror));
            }
        });
    }
}
