/*
 * Adds a DoraemonKit entry that opens the DRN engine's debug panel when clicked.
 */
package com.didiglobal.express.driver.dokit

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.didi.drn.DRNEngine
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didiglobal.express.driver.R

class DRNDebugPanelKit: AbstractKit() {
    override fun getIcon(): Int {
        return R.drawable.drn
    }

    override fun getName(): Int {
        return R.string.drn_debug_panel
    }

    override fun onAppInit(context: Context?) {

    }

    override fun onClick(context: Context?) {
        // The cast throws unless the context is a FragmentActivity.
        DRNEngine.showDebugPanel(context  as FragmentActivity)
    }
}
