/* Stand-in for the universal cashier SDK's view contract (outside code): what its manager drives. */
package com.didi.universal.pay.biz.ui;

import android.view.View;

import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.UniversalViewModel;

public interface IUniversalPayView {

    /** What the user or the cashier did that led to the loading state. */
    enum Action {
        GET_PAY_INFO,
        CHANGE_PAY_INFO,
        CHANGE_GOODS_LIST,
        CLICK_PAY_BTN,
        CLICK_ERROR_DIALOG,
        GET_GUARANTY_INFO
    }

    View getView();

    void setViewEnabled(boolean enabled);

    void showLoading(Action action, String text);

    void showError(ErrorMessage error);

    void showSuccess();

    void showContent();

    void update(UniversalViewModel viewModel);
}
