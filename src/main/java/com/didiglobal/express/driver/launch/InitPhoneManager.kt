/*
 * Launch task that initializes PhoneManager with the application and records completion in a
 * process-wide volatile flag that other code can read or reset.
 */
package com.didiglobal.express.driver.launch

import com.alibaba.android.alpha.Task
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.phone.PhoneManager

class InitPhoneManager : Task("InitPhoneManager", true) {

    @Suppress("MemberVisibility")
    public companion object {
        @Volatile
        private var initialized = false

        fun isInitialized(): Boolean {
            return initialized;
        }

        fun setInitialized(value: Boolean) {
            initialized = value
        }
    }

    override fun run() {
        PhoneManager.getInstance().init(DriverApplication.getInstance())

        // 标记初始化成功
        initialized = true
    }

}
