/*
 * Supplies a developer-mode entry for the DoKit tool panel and holds a process-wide dev-mode flag.
 * The companion's init computes IS_DEV_MODE once, when the companion is first loaded, and it is
 * true only if two separate sources agree. setDevMode later overwrites the flag and saves it to
 * PrefGlobal. The kit only supplies its icon and name, ignores app init and returns false on
 * click.
 */
package com.didiglobal.express.driver.dokit

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.didi.hummer.module.Storage
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.constants.Constants
import com.didiglobal.express.driver.env.utils.PrefGlobal
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.ExitAppUtil

class DevModeKit: AbstractKit() {

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        const val TAG = "DevModeKit"
        const val IS_DEV_MODE_KEY = "is_dev_mode"
        @JvmField
        var IS_DEV_MODE = false

        init {
            // Both flags start false, so any source that is not read leaves dev mode off.
            var isOpen = false
            var isDeveloper = false
            try {
                isOpen = Apollo.n(Constants.FREIGHT_DEVELOPER_RIGHTS)
                    .a()
                //值为 "1" 时开启
                isDeveloper = "1" == Storage.get(Constants.HUMMER_NAMESPACE, Constants.DEVELOPER_SHOW_PAGE_INFO)
            } catch (e: Exception) {
                LogService.getInstance().warnWithTag(
                    TAG,
                    "get \"freight_developer_rights\" apolloToggle error: ${e.stackTraceToString()}"
                )
                // If the Storage read throws, isOpen keeps the value it already got, but the AND
                // below still yields false.
                isDeveloper = false
            }
            // Both sources must hold, for example isOpen true with a stored "0" gives false.
            IS_DEV_MODE = isOpen && isDeveloper
        }

        /**
         * 更新开发者模式
         */
        @JvmStatic
        fun setDevMode(isDev: Boolean) {
            IS_DEV_MODE = isDev
            // Init never reads the stored value back.
            PrefGlobal.putBoolean(IS_DEV_MODE_KEY, IS_DEV_MODE)
        }

        /**
         * 退出APP
         */
        @JvmStatic
        fun exitApp() {
            ExitAppUtil.exitProcess()
        }
    }

    override fun getIcon(): Int {
        return R.drawable.ic_drawable_logo
    }

    override fun getName(): Int {
        return R.string.str_dev_mode
    }

    override fun onAppInit(context: Context?) {

    }

    override fun onClickWithReturn(activity: Activity): Boolean {
        return false
    }


}
