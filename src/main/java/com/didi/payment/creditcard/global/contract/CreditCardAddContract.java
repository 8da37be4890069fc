/*
 * Defines the view and presenter roles for the add-card screen. The presenter submits card
 * details, validates and signs them through SignCardParam, and handles cancellation. The view
 * shows scanned or OCR card data, card-number errors and sign results, and supplies the current
 * card number on request.
 */
package com.didi.payment.creditcard.global.contract;

import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;

/**
 * 信用卡添加页面 MVP Contract
 */
public interface CreditCardAddContract {

    /**
     * Also inherits the base view methods for toasts, errors and loading dialogs.
     */
    interface IView extends CreditCardBaseContract.IView {
        void showScanPage();

        /**
         * 显示卡信息
         */
        void showCardInfo(String bankName, String cardNumber, String expiryMonth, String expiryYear);

        /**
         * 显示签约结果
         * @param jumpType 跳转类型
         * @param jumpUrl 跳转链接
         * @param dataSource 数据源
         */
        void showSignResult(String jumpType, String jumpUrl, String dataSource);

        void showCardNumberError(String cardNumberText);

        /**
         * Lets the presenter read the number currently entered instead of keeping its own copy.
         */
        String getCardNumber();

        void onSignSuccess();

        /**
         * 显示 OCR 成功回填结果
         * @param ocrInfo OCR 解析结果
         */
        void showOcrResult(OCRVerifyInfo ocrInfo);
    }

    interface IPresenter {
        /**
         * 触发添加卡业务
         */
        void submitCard(String cardNumber, String expiryMonth, String expiryYear, int cvv, boolean checked, String cpf, SignCardParam signCardParam);

        /**
         * 校验卡信息
         * @param signCardParam 入参包装
         * @return 是否有效
         */
        boolean isCardValid(SignCardParam signCardParam);

        /**
         * 触发签约
         */
        void signCard(SignCardParam signCardParam);

        /**
         * 用户取消添加卡
         */
        void onCancel();

        /**
         * Extends submitCard with an int cardType and a number parameter named as raw, so the
         * presenter receives the card type as well.
         */
        void submitCardWithExpiry(String cardNumberRaw, String expiryMonth, String expiryYear, int cvv, int cardType, boolean checked, String cpf, SignCardParam signCardParam);
    }
}
