/*
 * Defines the card-detail screen roles. The view shows card details and is told when a card was
 * removed or its default flag changed. The presenter starts those two actions by channel or
 * wish-default value plus product id.
 */
package com.didi.payment.creditcard.global.contract;

/**
 * 信用卡详情页面 MVP Contract
 */
public interface CreditCardDetailContract {

    interface IView extends CreditCardBaseContract.IView {
        /**
         * 展示卡详情
         */
        void showCardDetail(String bankName, String type, String productId, String cardAuthType, String cardOwnerName, String cardNumber);

        /**
         * 移除卡成功
         */
        void onCardRemoved();

        /**
         * 默认卡更新成功
         */
        void onCardUpdated();
    }

    interface IPresenter {
        /**
         * 移除卡
         */
        void removeCard(int channelId, String productId);

        /**
         * 设为/取消默认卡
         */
        void updateCard(int wishDefault, String productId);
    }
}
