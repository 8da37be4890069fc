/*
 * Runs the post-consent startup once: it marks privacy as confirmed in AccountManager, calls
 * SecurityWrapper with the application context, then builds a project of four init tasks and hands
 * it to an AlphaManager.
 */
package com.didiglobal.express.driver.launch

import com.alibaba.android.alpha.AlphaManager
import com.alibaba.android.alpha.Project
import com.alibaba.android.alpha.Task
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didiglobal.express.driver.common.AccountManager
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.log.LogService
import java.util.concurrent.atomic.AtomicBoolean

object InitPrivacyTask : Task("initPrivacyTask") {

    /**
     * compareAndSet lets only the first caller proceed, even under concurrent calls; it is never
     * reset, so later runs always return at once.
     */
    private var started = AtomicBoolean(false)

    override fun run() {
        if (!started.compareAndSet(false, true)) {
            return
        }
        val context = DriverApplication.getInstance().applicationContext
        AccountManager.INSTANCE.setPrivacyConfirmed(true)
        // 开启Security
        SecurityWrapper.E(context, SecurityWrapper.uMode.COM)

        // 统一 级联
        val projectBuilder = Project.Builder()
        val initSystemUtil = InitSystemUtil()
        val initMsgGate = InitMsgGate()
        val initPush = InitPush()
        val initBlame = InitBlame()
        // The tasks are chained in the order SystemUtil, MsgGate, Push, Blame, and each is passed
        // to a and then to d with the task added before it.
        projectBuilder.a(initSystemUtil)
            .a(initMsgGate).d(initSystemUtil)
            .a(initPush).d(initMsgGate)
            .a(initBlame).d(initPush)
        val alphaManager = AlphaManager.E(context)
        alphaManager.l(projectBuilder.h())
        alphaManager.I()
    }

    /**
     * The logged status shows whether an earlier run already claimed the flag; if it did, run
     * returns without doing anything.
     */
    fun runFrom(source: String) {
        LogService.getInstance().info("InitPrivacyTask run source: $source status: ${started.get()}")
        run()
    }
}
