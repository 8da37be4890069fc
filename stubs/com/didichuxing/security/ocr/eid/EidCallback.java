// Stand-in for the eID reader's result callback.
package com.didichuxing.security.ocr.eid;

import com.didi.safety.onesdk.OneSdkError;

public interface EidCallback {

    /** the card's data as the reader returns it */
    void onSuccess(String data);

    void onError(OneSdkError error);
}
