/* Stand-in for the wallet SDK's card-picker presenter (outside code): builds the picker view of the subclass and
 * hands the user's choice to the subclass. */
package com.didi.didipay.pay.presenter.impl;

import android.content.Context;

import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.view.ICardListView;

public abstract class BaseCardPresenter extends IPresenter<ICardListView> implements ICardListView.CardListListener {

    public abstract Context getContext();

    protected abstract ICardListView getCardListView();

    @Override
    public void onCreate() {
        ICardListView view = getCardListView();
        view.setListener(this);
        setView(view);
    }

    /** Fills the picker from the page's data. */
    public void update(Object data) {
        if (mView != null) {
            mView.update(data);
        }
    }

    @Override
    public abstract void onCardSelected(DidipayCardItem card);
}
