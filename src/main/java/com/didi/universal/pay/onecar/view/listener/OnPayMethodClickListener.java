package com.didi.universal.pay.onecar.view.listener;

import com.didi.universal.pay.biz.model.UniversalPayItemModel;

/**
 * A tap on a pay channel row.
 */
public interface OnPayMethodClickListener {
    void onPayMethodClick(int position, UniversalPayItemModel item);
}
