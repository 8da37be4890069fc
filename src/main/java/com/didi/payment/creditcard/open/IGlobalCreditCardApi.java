/*
 * Declares the card entry points (verify, delete and add), each taking the calling Fragment or
 * activity, a request code and the parameter object of the matching Data class.
 */
package com.didi.payment.creditcard.open;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface IGlobalCreditCardApi {


    void verifyCardFromFragment(Fragment fragment, int requestCode, DidiGlobalVerifyCardData.VerifyCardParam param);


    void verifyCardFromActivity(FragmentActivity activity, int requestCode, DidiGlobalVerifyCardData.VerifyCardParam param);


    void deleteCard(FragmentActivity activity, int requestCode, DidiGlobalDeleteCardData.DeleteCardParam param);


    void addCardFromFragment(Fragment fragment, int requestCode, DidiGlobalAddCardData.AddCardParam param);


    /**
     * Accepts a plain Activity, while verifyCardFromActivity and deleteCard require a
     * FragmentActivity.
     */
    void addCardFromActivity(Activity activity, int requestCode, DidiGlobalAddCardData.AddCardParam param);
}
