/*
 * Shows the string form of the AppInfo passed to the Mait.c callback in a single text view.
 */
package com.didiglobal.express.driver.dokit

import android.os.Bundle
import com.didi.mait.sdk.Mait
import com.didi.mait.sdk.bean.AppInfo
import com.didiglobal.express.driver.databinding.ActivityMaitBinding
import com.didiglobal.express.driver.ui.base.BaseActivity

class MaitActivity : BaseActivity() {
    private lateinit var binding: ActivityMaitBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMaitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Inside the callback, this is the activity, and the AppInfo it receives is passed on with
        // it.
        Mait.c("874586"){
            showAppInfo(this,it)
        }
    }

    companion object {

        /**
         * The companion has no instance, so the activity is passed in, and onCreate sets binding
         * before this runs.
         */
        private fun showAppInfo(activity: MaitActivity, it: AppInfo) {
            activity.binding.tvConfig.text = it.toString()
        }
    }

}
