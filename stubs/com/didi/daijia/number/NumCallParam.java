/*
 * Stand-in for the number-protection SDK's call request (filled from the page's JSON by Gson),
 * and the answer to binding a protected number.
 */
package com.didi.daijia.number;

public class NumCallParam {

    public interface PreCallback {
        void onSuccess();

        void onFailure();
    }
}
