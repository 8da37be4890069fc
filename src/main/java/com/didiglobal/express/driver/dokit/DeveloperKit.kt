/*
 * Adds a DoraemonKit entry that, when clicked, routes the current activity to the DRN developer
 * page.
 */
package com.didiglobal.express.driver.dokit

import android.app.Activity
import android.content.Context
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge

class DeveloperKit : AbstractKit() {
    override fun getIcon(): Int {
        return R.drawable.ic_drawable_logo
    }

    override fun getName(): Int {
        return R.string.str_developer
    }

    override fun onAppInit(context: Context?) {
    }

    override fun onClickWithReturn(activity: Activity): Boolean {
        val drnUrl = "drn://DeveloperPage"
        // Passes no extra parameters and returns true once navigateTo has been called.
        OPRouteJsBridge.navigateTo(activity, drnUrl, null)
        return true
    }

    /**
     * Reports category 0 to the toolkit.
     */
    override fun getCategory(): Int {
        return 0
    }
}
