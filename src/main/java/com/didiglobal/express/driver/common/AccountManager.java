/*
 * Keeps account-status and privacy-consent flags in the global preferences store from SpService,
 * through a shared singleton. Every method fetches the store afresh and, when it is null, does
 * nothing or returns 0 or false, so callers never get an error for a missing store. Getters pass a
 * default that is returned when a key was never written. The two dialog-shown flags can only be
 * set to true here.
 */
package com.didiglobal.express.driver.common;

import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;

import org.jetbrains.annotations.NotNull;

public final class AccountManager {

    @NotNull
    public static final AccountManager INSTANCE = new AccountManager();

    /**
     * Falls back to 0 both when the store is missing and when nothing was saved under the key. As
     * a result, status 0 also stands for "unknown".
     */
    public final int getAccountStatus() {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        int status = 0;
        if (preferences != null) {
            // The key text is shared with setAccountStatus and isVisitorShowPrivacy; if it is
            // changed in one place, the others no longer find the stored value.
            Integer value = preferences.getValue("key_sp_accout_status", 0);
            if (value != null) {
                status = value;
            }
        }
        return status;
    }

    public final void setAccountStatus(int status) {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            preferences.putValue("key_sp_accout_status", status);
        }
    }

    /**
     * This flag is stored under an upper-case key, separate from the lower-case dialog keys, and
     * isPrivacyConfirmed reads that same key.
     */
    public final void setPrivacyConfirmed(boolean value) {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            preferences.putValue("KEY_SP_AGREE_PRIVACY_CONFIRMED", value);
        }
    }

    public final boolean isPrivacyDialogShown() {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            Boolean value = preferences.getValue("key_sp_agree_privacy_dialog_shown", Boolean.FALSE);
            if (value != null) {
                return value;
            }
        }
        return false;
    }

    public final boolean isPrivacyConfirmed() {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            Boolean value = preferences.getValue("KEY_SP_AGREE_PRIVACY_CONFIRMED", Boolean.FALSE);
            if (value != null) {
                return value;
            }
        }
        return false;
    }

    /**
     * Returns true only when the stored status is 0, or is absent and defaults to 0. Unlike
     * getAccountStatus, a null store gives false here, not the 0 that would otherwise mean true.
     */
    public final boolean isVisitorShowPrivacy() {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        boolean result = false;
        if (preferences != null) {
            Integer value = preferences.getValue("key_sp_accout_status", 0);
            if (value != null && value.intValue() == 0) {
                result = true;
            }
        }
        return result;
    }

    public final boolean isRemotePrivacyDialogShown() {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            Boolean value = preferences.getValue("key_sp_agree_remote_privacy_dialog_shown", Boolean.FALSE);
            if (value != null) {
                return value;
            }
        }
        return false;
    }

    /**
     * Writes only TRUE; nothing in this class clears the key, so isPrivacyDialogShown stays true
     * afterwards.
     */
    public final void setPrivacyDialogShown() {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            preferences.putValue("key_sp_agree_privacy_dialog_shown", Boolean.TRUE);
        }
    }

    /**
     * Like setPrivacyDialogShown, this sets the remote flag to TRUE only, and
     * isRemotePrivacyDialogShown reads it back.
     */
    public final void setRemotePrivacyDialogShown() {
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            preferences.putValue("key_sp_agree_remote_privacy_dialog_shown", Boolean.TRUE);
        }
    }

}
