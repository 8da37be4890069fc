/*
 * Launch task that sets up the security wrapper. It passes a host read from resources and picks
 * COM or UNCOM mode from stored privacy consent. It also registers a callback object that supplies
 * user identity on demand, and LaunchRecorder times the whole step.
 */
package com.didiglobal.express.driver.launch

import android.util.Log
import com.alibaba.android.alpha.Task
import com.didi.security.wireless.adapter.ISecurityInfo
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didi.unifylogin.api.OneLoginFacade
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.common.AccountManager
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.LaunchRecorder

class InitSecuritySDK : Task("InitSecuritySDK") {

    override fun run() {
        LaunchRecorder.getInstance().startCategorizedInterval("initSecuritySDK", false)
        val context = DriverApplication.getInstance().getApplication()
        try {
            SecurityWrapper.D(DriverApplication.getInstance().getString(R.string.host_security))
            // Consistent with InitPrivacyTask, which stores consent and then uses COM; before
            // consent this task picks UNCOM.
            SecurityWrapper.E(
                context,
                if (AccountManager.INSTANCE.isPrivacyConfirmed()) SecurityWrapper.uMode.COM else SecurityWrapper.uMode.UNCOM
            )
            SecurityWrapper.g(context, object : ISecurityInfo {
                // Each getter reads the login store or PrivacyService when it is called, so the
                // values follow the current session rather than the one at launch.
                override fun getUid(): String {
                    return OneLoginFacade.getStore().longUid.toString()
                }

                override fun getPhone(): String {
                    return PrivacyService.getInstance().getPhone()
                }

                override fun getTicket(): String {
                    return OneLoginFacade.getStore().token
                }

                override fun onInit(initCode: Int) {

                }
            })
        } catch (e: Exception) {
            // Any exception from setup is logged with its stack trace and swallowed, so launch
            // continues and the interval below is still stopped.
            LogService.getInstance()
                .infoWithTag("Launch", "Initialize security SDK error" + Log.getStackTraceString(e))
        }
        LaunchRecorder.getInstance().stopCategorizedInterval("initSecuritySDK", false)
    }
}
