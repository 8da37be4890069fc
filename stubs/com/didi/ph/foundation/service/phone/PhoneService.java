/* Stand-in for the maker's foundation SDK (com.didi.ph, outside code that can't be had): written from its callers; services hand on to the toggle and tracker stand-ins and the platform dialer. */
package com.didi.ph.foundation.service.phone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.ph.foundation.service.callback.Callback;

/** Calls open the platform dialer with the number. */
public class PhoneService {
    public void call(Activity activity, String phoneNumber, Callback<String> callback) {
        if (activity == null || TextUtils.isEmpty(phoneNumber)) {
            if (callback != null) callback.onFail(-1, "invalid phone number");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            if (callback != null) callback.onSuccess(phoneNumber);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onFail(-2, "no dialer");
        }
    }
}
