/*
 * Renders the QR payment card list as a card view with a close icon and title. It converts a
 * QrCodeInfo's bank cards into DidipayCardItem rows and always appends one bind-card row at the
 * end.
 */
package com.didi.didipay.qrcode.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.view.DidipayCardBaseView;
import com.didi.didipay.qrcode.model.QrCardInfo;
import com.didi.didipay.qrcode.model.QrCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class DidipayQrCardView extends DidipayCardBaseView {

    public DidipayQrCardView(Context context) {
        super(context);
        // The cast requires mContentView to sit in a LinearLayout; the list area is then fixed at
        // the 300dp dimension.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = (int) context.getResources().getDimension(R.dimen.ddpay_300dp);
        mContentView.setLayoutParams(lp);
    }

    @Override
    protected void initTitle() {
        mTitleView.setLeftIcon(R.drawable.didipay_title_close);
        mTitleView.setTitle(getResources().getString(R.string.didipay_qr_card_title));
    }

    @Override
    protected List<DidipayCardItem> getCardData(Object object) {
        // The object must be a non-null QrCodeInfo. The cast and the field access fail otherwise.
        QrCodeInfo qrCodeInfo = (QrCodeInfo) object;
        List<DidipayCardItem> cardItems = new ArrayList<>();
        if (qrCodeInfo.bank_card_list != null && qrCodeInfo.bank_card_list.size() > 0) {
            for (QrCardInfo card : qrCodeInfo.bank_card_list) {
                DidipayCardItem cardItem = new DidipayCardItem();
                cardItem.icon = card.logo_mini;
                cardItem.dispay_name = card.getDisplayName();
                // A supported card gets display type "1" and an unsupported one "2". A default
                // card is marked selected as "1", otherwise "0".
                cardItem.desplay_type = card.support ? "1" : "2";
                cardItem.card_id = card.card_id;
                cardItem.selected = card.is_default ? "1" : "0";
                cardItems.add(cardItem);
            }
        }
        // This trailing bind-card row is added in every case. Two cards give three items, and a
        // null or empty list gives just this one.
        DidipayCardItem item = new DidipayCardItem();
        item.bindCard = true;
        cardItems.add(item);
        return cardItems;
    }

}
