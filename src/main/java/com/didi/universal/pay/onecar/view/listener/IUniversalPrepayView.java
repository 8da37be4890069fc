/*
 * Extends the base pay view so a prepay listener can be attached.
 */
package com.didi.universal.pay.onecar.view.listener;

import com.didi.universal.pay.biz.ui.IUniversalPayView;

public interface IUniversalPrepayView extends IUniversalPayView {

    void setPrepayListener(UniversalPrepayViewListener viewListener);

}
