/*
 * Base class for the payment screen's dialog fragments. onAttach casts the host to
 * DcepPayInfoActivity, so any other host throws ClassCastException, and onDetach clears
 * payActivity, so subclasses must check it for null.
 */
package com.garmetro.finance.dcep.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.garmetro.finance.dcep.DcepPayInfoActivity;

public class DcepBaseDialogFragment extends DialogFragment {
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
