/* Stand-in for the universal cashier SDK's manager factory (outside code). */
package com.didi.universal.pay.biz.manager;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

public class UniversalBizManagerFactory {

    /**
     * Both overloads drop the activity or fragment; the manager gets only the params and the view.
     */
    public static IUniversalPayBizManager get(Activity activity, UniversalPayParams params, IUniversalPayView view) {
        return new UniversalPayBizManager(params, view);
    }

    public static IUniversalPayBizManager get(Fragment fragment, UniversalPayParams params, IUniversalPayView view) {
        return new UniversalPayBizManager(params, view);
    }
}
