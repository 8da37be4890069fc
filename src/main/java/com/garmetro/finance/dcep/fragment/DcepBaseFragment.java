/*
 * Base class for plain fragments hosted by DcepPayInfoActivity. The cast host is cached in
 * payActivity from onAttach to onDetach, and navigationListener, set from outside, carries events
 * back; either may be null.
 */
package com.garmetro.finance.dcep.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.garmetro.finance.dcep.DcepPayInfoActivity;

public class DcepBaseFragment extends Fragment {

    public DcepPayInfoActivity payActivity;
    public INavigationListener navigationListener;

    public void setNavigationListener(INavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        payActivity = (DcepPayInfoActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        payActivity = null;
    }
}
