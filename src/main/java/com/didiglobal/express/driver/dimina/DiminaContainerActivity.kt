/*
 * Hosts a Dimina mini-program inside an activity. onCreate reads an optional entry path from the
 * intent, builds a DMConfig with a release bundle strategy, then creates a DMMina from DMMinaPool
 * and attaches a navigator that shows pages in the diminaContainer view. The steps depend on each
 * other in order: readEntryPath sets entryPath for initConfig, and initConfig sets dmConfig for
 * initMina. On relaunch, the old mina is removed from the pool and a new one is built from the
 * same config. The activity finishes when the navigator reports a finishing back press or its page
 * stack is empty after navigating back.
 */
package com.didiglobal.express.driver.dimina

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.didi.dimina.container.DMConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.mina.DMMinaPool
import com.didi.dimina.container.mina.DefaultDMNavigator
import com.didi.dimina.container.secondparty.bundle.strategy.ReleaseBundleMangerStrategy
import com.didi.dimina.container.secondparty.route.RouteConfig
import com.didi.dimina.container.secondparty.route.RouteParseManager
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.ui.base.BaseActivity

class DiminaContainerActivity : BaseActivity() {

    lateinit var dmConfig: DMConfig
    lateinit var dmMina: DMMina
    /**
     * Null when the intent has no "entryPath" extra; null and empty both leave the config's entry
     * path unset.
     */
    var entryPath: String? = null


    private fun readEntryPath() {
        entryPath = intent?.getStringExtra("entryPath")
    }

    fun initConfig() {
        val option = RouteConfig.Builder()
                .m("ddae307bad4c052113")
                .l()
        // The config is rebuilt and replaced on each call, so the bundle strategy, entry path and
        // callback below must be set again after it.
        dmConfig = RouteParseManager.b(this, option)

        dmConfig.getLaunchConfig().setBundleManagerStrategy(ReleaseBundleMangerStrategy("dimina/bundle/ddae307bad4c052113"))

        if (!TextUtils.isEmpty(entryPath)) {
            dmConfig.getLaunchConfig().setEntryPath(entryPath)
        }

        // The relaunch callback must return a mina, so setupMina returns the freshly created
        // dmMina.
        dmConfig.getCallbackConfig().setReLaunchCallback { mina -> setupMina(mina) }
    }

    private fun setupMina(mina: DMMina): DMMina {
        // The old mina is dropped by its index before the pool creates a new one, and dmMina is
        // reassigned so later calls use the new instance.
        DMMinaPool.remove(mina.getMinaIndex(), true)
        initMina()
        return dmMina
    }

    fun closePage() {
        finish()
    }

    /**
     * Needs dmConfig to be set, so initConfig must run first or the lateinit access throws.
     */
    fun initMina() {
        dmMina = DMMinaPool.create(this, dmConfig)
        dmMina.setNavigator(DiminaNavigator(supportFragmentManager, R.id.diminaContainer))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dimina_container)
        readEntryPath()
        initConfig()
        initMina()
    }

    override fun onBackPressed() {
        // Does not call super, so back presses are ignored here
    }

    inner class DiminaNavigator(manager: FragmentManager?, containerId: Int) : DefaultDMNavigator(manager, containerId) {

        private fun checkClose(navigator: DiminaNavigator, activity: DiminaContainerActivity) {
            if (navigator.getPageStack().isEmpty()) {
                activity.closePage()
            }
        }

        override fun onBackPressed(): Boolean {
            val finish = super.onBackPressed()
            if (finish) {
                // A true result from the base navigator closes the whole activity, and the same
                // value is passed back.
                closePage()
            }
            return finish
        }

        override fun navigateBackBy(delta: Int, startTimeSpy: Int, intentCode: Int): Boolean {
            val finish = super.navigateBackBy(delta, startTimeSpy, intentCode)
            val activity = this@DiminaContainerActivity
            // Posted to the main looper, so the check runs after super.navigateBackBy and this method have
            // returned.
            Handler(Looper.getMainLooper()).post { checkClose(this@DiminaNavigator, activity) }
            return finish
        }
    }

    companion object {
        fun createIntent(activity: Context, page: DiminaPage? = null): Intent {
            return Intent(activity, DiminaContainerActivity::class.java).apply {
                // With a null page no extra is added, so the mini-program opens at its default
                // entry.
                page?.also { putExtra("entryPath", it.entryPath) }
            }
        }
    }

}
