/*
 * Hosts an environment-switching screen: start launches the activity from any context, onCreate
 * inflates the layout, and loadFragment puts a TestConfigDialogFragment into the R.id.container
 * view.
 */
package com.didiglobal.express.driver.env

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.service.log.LogService

class ChangeEnvActivity : com.didiglobal.express.driver.ui.base.BaseActivity() {
    companion object {
        const val TAG = "ChangeEnvActivity"
        fun start(context: Context) {
            val intent = Intent(context, ChangeEnvActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_env)
        loadFragment(TestConfigDialogFragment())
    }

    fun loadFragment(fg: Fragment) {
        // A fragment transaction on a finishing or destroyed activity would fail, so those cases
        // only log a warning.
        if (!isFinishing && !isDestroyed) {
            // replace drops any fragment already in the container and tags the new one with its
            // class name; commitAllowingStateLoss avoids an exception after state was saved, but
            // this change may be lost on restore.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fg, fg.javaClass.name)
                .commitAllowingStateLoss()
        } else {
            LogService.getInstance().warnWithTag(TAG, "loadFragment skipped: activity invalid isFinishing=$isFinishing isDestroyed=$isDestroyed")
        }
    }
}
