package com.didi.payment.creditcard.global.contract;

/**
 * 信用卡金额验证页面 MVP Contract
 */
public interface CreditCardVerifyContract {

    interface IView extends CreditCardBaseContract.IView {
        /**
         * 验证开始处理
         */
        void onVerifyStart();

        /**
         * 验证成功（关闭页面/回调）
         */
        void onVerifySuccess();

        /**
         * 移除卡成功（关闭页面/回调）
         */
        void onRemoveSuccess();

        /**
         * 显示错误信息（包含联系客服链接）
         * @param message 错误信息
         * @param contactH5Url 客服H5链接
         */
        void showErrorDialog(String message, String contactH5Url);
    }

    /**
     * cardIndex and productId come from the verification screen's intent extras and may be null.
     * amountNums is trimmed user input and may be "".
     */
    interface IPresenter {
        /**
         * 触发验证
         * @param amountNums 验证金额
         * @param cardIndex 卡索引
         * @param productId 产品ID
         */
        void submitVerification(String amountNums, String cardIndex, String productId);
        
        /**
         * 移除卡
         * @param cardIndex 卡索引
         */
        void removeCard(String cardIndex);
    }
}
