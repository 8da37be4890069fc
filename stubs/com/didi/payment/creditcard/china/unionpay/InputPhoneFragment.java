/* Stand-in for the card SDK's phone/CVV entry for a pay token (a payment service, not rebuilt): it shows
 * that the card check is unavailable and issues no token; closing it ends the flow. */
package com.didi.payment.creditcard.china.unionpay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class InputPhoneFragment extends DialogFragment {
    private OnPayTokenListener listener;

    public void setOnPayTokenListener(OnPayTokenListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        String phone = args == null ? null : args.getString("phone");
        return new AlertDialog.Builder(requireContext())
                .setTitle(phone == null ? "" : phone)
                .setMessage("card check unavailable")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
