/*
 * Shared string keys for preferences, notifications, event tracking and the web bridge, plus the
 * host list for HTTP DNS. Most entries are compile-time constants inlined where they are used, but
 * HTTP_DNS_REQUEST_URL and HTTP_DNS_HOST are built when the interface initializes, so the
 * application instance must exist before either is first read.
 */
package com.didiglobal.express.driver.util;

import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.framework.R;

public interface Constants {

    String LOG_HEADER = "ExpressDriver_";
    String KEY_SP_AGREEMENT_HAS_SHOWN = "is_first";
    String KEY_SP_ACCOUNT_STATUS = "key_sp_accout_status";
    String KEY_NOTIFY_HUMMER_GET_COUNT = "kReceiveNewsPushNotification";
    String KEY_NOTIFY_HUMMER_WX_SHARE = "key_notify_hummer_wx_share";
    String KEY_NOTIFY_REFRESH_COUNT = "kNewsUnreadNotification";
    String KEY_NOTIFY_REFRESH_WEB = "notify_refresh_web";
    String NC_LOGIN_SUCCESS = "nc_login_success";
    String NC_LOGOUT_SUCCESS = "nc_logout_success";

    String APOLLO_KEY_FS_BLAME_TRACK_EVENT = "ed_blame_track_event";
    String EVENT_ID_BLAME_EVENT = "freight_driver_d_x_blame_ck";

    String KEY_SP_AGREE_PRIVACY_DIALOG_SHOWN = "key_sp_agree_privacy_dialog_shown";
    String KEY_SP_AGREE_REMOTE_PRIVACY_DIALOG_SHOWN = "key_sp_agree_remote_privacy_dialog_shown";
    String KEY_SP_AGREE_PRIVACY_CONFIRMED = "KEY_SP_AGREE_PRIVACY_CONFIRMED";

    String NO_REG_USER = "no_reg_user";

    String JS_OBJECT_NAME = "WebJsBridge";

    /**
     * Sentinel value -1 marking an id as invalid.
     */
    long INVALID_OPEN_CID = -1;
    String wxAppid = "YOUR_WX_APP_ID";
    String H5_VERSION_HEADER = "freight.driver/";

    /**
     * Resolved from the app's string resources through DriverApplication.getInstance() when the
     * interface initializes, so reading it before the application exists fails.
     */
    String HTTP_DNS_REQUEST_URL = DriverApplication.getInstance().getString(R.string.host_hd);
    String HTTP_DNS_HOST[] = {
            "msggate.example",
            "freight.example",
            "epassport.example",
            "lion.example",
            "as.example",
            "omgup.example",
            "security.example",
            "catchdata.example",
            "star.example",
            "cyf.example",
            "page-ph.example",
            "assets.example",
            "z.example",
            "sec-aegisfe.example",
    };
}
