/* Stand-in for the wallet SDK's card picker (outside code): the list view, filled from the page's data and
 * reporting the user's choice to its listener. */
package com.didi.didipay.pay.view;

public interface ICardListView extends IPayBaseView {

    interface CardListListener {
        void onCardSelected(com.didi.didipay.pay.model.DidipayCardItem card);

        void gotoBinding();

        void onClose();

        void upgradeCard(String card_id);
    }

    void setListener(CardListListener listener);

    void update(Object data);
}
