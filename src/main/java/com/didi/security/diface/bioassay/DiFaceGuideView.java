package com.didi.security.diface.bioassay;

import android.text.TextUtils;

import com.didi.safety.onesdk.business.guide.HorizontalGuideViewImpl;

import java.util.Map;

/**
 * Guide page of the face check: the plain guide with the user's name and the server's warning.
 */
public class DiFaceGuideView extends HorizontalGuideViewImpl {

    /** "userName" and "warn" from the guide response. */
    public void setGuideInfo(Map<String, String> info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.get("userName"))) {
            setCertificateType(info.get("userName"));
        }
        if (!TextUtils.isEmpty(info.get("warn"))) {
            setDetailText(info.get("warn"));
        }
    }
}
