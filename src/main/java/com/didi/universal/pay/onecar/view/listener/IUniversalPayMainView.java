/*
 * Extends the base pay view with setters for a main view listener and a goods listener, and
 * exposes the last Action.
 */
package com.didi.universal.pay.onecar.view.listener;

import com.didi.universal.pay.biz.ui.IUniversalPayView;

public interface IUniversalPayMainView extends IUniversalPayView {

    void setViewListener(UniversalPayViewMainListener viewListener);

    void setGoodsListener(UniversalGoodsListener goodListener);

    Action getLastAction();

}
