/*
 * Keeps a fixed lookup table from page-key strings to OPRouteAbstractNavigation instances, filled
 * once when the object is first used. findNavigation is the only way to read the table. Some keys
 * map to an activity class, some pair a router path with an activity class, and the rest use
 * argument-free navigator types. Several keys get separate instances of the same navigator class.
 */
package com.didiglobal.express.driver.hummer.route

import com.didi.freight.feedback.FeedbackActivity
import com.didiglobal.express.driver.ui.H5QrScannerActivity
import com.didiglobal.express.driver.ui.LoginActivity
import com.didiglobal.express.driver.ui.listenorderdetect.ListenOrderDetectActivity
import com.didiglobal.express.driver.ui.statuscheck.StatusCheckActivity
import java.util.HashMap

object  OPRouteBridgeHelper {
    const val SCHEME_HUMMER = "hummer://"

    const val SCHEME_NATIVE = "native://"

    const val SCHEME_DRN = "drn://"

    const val KEY_ORDER_CHECK = "orderCheck"

    const val KEY_STATUS_CHECK = "statusCheck"

    const val KEY_LOGIN = "login"

    const val KEY_SCAN = "scan"

    const val KEY_FEEDBACK = "feedback"

    /**
     * These lower-case constants, like the scheme constants above, are not keys in the navigations
     * map.
     */
    const val key_withdraw_type = "withdrawType"

    const val key_navi_configs = "naviConfigs"

    const val KEY_NAVIGATION = "navigation"

    const val KEY_ACCOUNT_DELETE = "accountDelete"

    const val KEY_DIDI_PAYMENT = "didiPayment"
    const val KEY_DIDI_SIGN_CARD = "didiSignCard"
    const val KEY_DIDI_UNIPAY = "didiUnipay"
    const val KEY_PASSPORT_LOGIN = "passportLogin"
    const val KEY_PASSPORT_MODIFY_PWD = "modifyPassword"
    const val KEY_PASSPORT_MODIFY_PHONE = "modifyPhone"
    const val key_passport_type = "passportType"

    /**
     * This enum is not referenced by the registry below.
     */
    enum class PassportOperateType {
        MODIFY_PSD,
        MODIFY_PHONE,
        LOGIN,
    }

    /**
     * The map is written only during object initialisation and is read afterwards, so no locking
     * is done here.
     */
    private val navigations = HashMap<String, OPRouteAbstractNavigation>()

    /**
     * Matching is by exact string. A key that was never registered, for example "withdrawType",
     * returns null.
     */
    fun findNavigation(pageID: String): OPRouteAbstractNavigation? {
        return navigations[pageID]
    }

    private fun registerNavigations() {
        navigations[KEY_ORDER_CHECK] = OPRouteAbstractNavigation.NavigatorToCustomPage(ListenOrderDetectActivity::class.java)

        navigations[KEY_STATUS_CHECK] = OPRouteAbstractNavigation.NavigatorToCustomPage(StatusCheckActivity::class.java)

        navigations[KEY_LOGIN] = OPRouteAbstractNavigation.NavigatorToCustomPage(LoginActivity::class.java)

        // The router path and the activity class are both handed to the navigator, which decides
        // how they are used.
        navigations[KEY_SCAN] =
            OPRouteAbstractNavigation.NavigatorToV2FragmentOrActivity("ed://router/fragment/h5_qr_scanner_v2",
                H5QrScannerActivity::class.java)

        navigations[KEY_FEEDBACK] =
            OPRouteAbstractNavigation.NavigatorToV2FragmentOrActivity("drn://FeedbackPage",
                FeedbackActivity::class.java)

        navigations[KEY_ACCOUNT_DELETE] = OPRouteAbstractNavigation.NavigatorToCancelAccountPage()

        // The three payment keys each get their own argument-free instance, so the key is not
        // passed to the navigator when it is built.
        navigations[KEY_DIDI_PAYMENT] = OPRouteAbstractNavigation.NavigatorToDidiPayPage()
        navigations[KEY_DIDI_SIGN_CARD] = OPRouteAbstractNavigation.NavigatorToDidiPayPage()
        navigations[KEY_DIDI_UNIPAY] = OPRouteAbstractNavigation.NavigatorToDidiPayPage()

        // The passport keys follow the same pattern, one separate argument-free instance per key.
        navigations[KEY_PASSPORT_MODIFY_PWD] = OPRouteAbstractNavigation.NavigatorToPassportPage()
        navigations[KEY_PASSPORT_MODIFY_PHONE] = OPRouteAbstractNavigation.NavigatorToPassportPage()
        navigations[KEY_NAVIGATION] = OPRouteAbstractNavigation.NavigatorToPhoneNaviApp()
        navigations[KEY_PASSPORT_LOGIN] = OPRouteAbstractNavigation.NavigatorToPassportPage()
    }

    /**
     * This must stay below the navigations declaration, because property initialisers run in order
     * and the map must exist before registerNavigations writes to it.
     */
    init {
        registerNavigations()
    }

}
