/*
 * Builds the verify-password Hummer fragment, carrying the nav page, the verify parameters and the
 * verify type in its arguments bundle.
 */
package com.didi.didipay.hummer.view;

import android.os.Bundle;

import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.mfe.hummer.bean.MFEMaitNavPage;
import com.mfe.hummer.container.fragment.MFEHummerBaseFragment;

/** The pay-password Hummer page, with the verify parameters and type the page was opened with. */
public class DidiPayHummerVerifyPasswordFragment extends MFEHummerBaseFragment {
    /**
     * Bundle key for the DDPSDKVerifyPwdPageParams.
     */
    public static final String ARG_PAGE_PARAMS = "extraPageParams";
    /**
     * Bundle key for the int verify type.
     */
    public static final String ARG_VERIFY_TYPE = "verify_type";

    public static DidiPayHummerVerifyPasswordFragment newInstance(MFEMaitNavPage navPage,
                                                                 DDPSDKVerifyPwdPageParams params, int verifyType) {
        DidiPayHummerVerifyPasswordFragment fragment = new DidiPayHummerVerifyPasswordFragment();
        Bundle args = new Bundle();
        // ARG_NAV_PAGE is not declared here; it is inherited through the superclass.
        args.putSerializable(ARG_NAV_PAGE, navPage);
        args.putSerializable(ARG_PAGE_PARAMS, params);
        args.putInt(ARG_VERIFY_TYPE, verifyType);
        // Putting the values in arguments, not fields, lets them survive the fragment being
        // recreated by the framework.
        fragment.setArguments(args);
        return fragment;
    }
}
