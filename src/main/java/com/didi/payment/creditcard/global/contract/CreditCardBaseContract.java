/*
 * Declares the view methods shared by the card screens: access to the hosting Activity and
 * Context, toasts, error messages and a loading dialog.
 */
package com.didi.payment.creditcard.global.contract;

import android.app.Activity;
import android.content.Context;

/**
 * 信用卡 MVP 基础契约
 */
public interface CreditCardBaseContract {

    interface IView {
        /**
         * Gives presenters a Context for resources and navigation.
         */
        Activity getActivity();
        Context getContext();

        /**
         * 显示 toast
         */
        void showToast(String resId);
        
        /**
         * 显示错误信息
         */
        void showErrorMessage(String errorMessage);
        
        /**
         * 显示加载对话框
         */
        void showLoadingDialog(String message);

        
        /**
         * 隐藏加载对话框
         */
        void dismissLoadingDialog();
    }

}
