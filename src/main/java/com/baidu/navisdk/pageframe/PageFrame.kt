/*
 * Coordinates one page's logic frame and UI frame under the page lifecycle callbacks. onCreate
 * stores the activity, builds and creates the logic frame, and then builds the UI frame without
 * creating it; onCreateView creates the UI frame later. Each other lifecycle event goes to the UI
 * frame first and then to the logic frame, skipping either one that is still null. Both frames are
 * read-only from outside, and their contexts and the UI readiness flag are exposed through them.
 */
package com.baidu.navisdk.pageframe

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.baidu.navisdk.framework.interfaces.PageLifecycle
import com.baidu.navisdk.logicframe.LogicContext
import com.baidu.navisdk.logicframe.LogicFrame
import com.baidu.navisdk.uiframe.ModularUiFrame
import com.baidu.navisdk.uiframe.framework.UiContext

/**
 * 带页面信息的Frame，管理LogicFrame和UiFrame
 * @param U UiFrame
 * @param L LogicFrame
 */
abstract class PageFrame<U : ModularUiFrame<*>, L : LogicFrame<*>> : PageLifecycle {
    /***
     * 创建UiFrame
     */
    abstract fun createUiFrame(): U

    /***
     * 创建LogicFrame
     */
    abstract fun createLogicFrame(): L

    var uiFrame: U? = null
        private set

    var logicFrame: L? = null
        private set

    var activity: Activity? = null
        private set

    override fun onCreate(context: Context?, bundle: Bundle?) {
        // The cast throws if context is null or is not an Activity, so a page can only be created
        // from an Activity.
        activity = context as Activity
        logicFrame = createLogicFrame()
        logicFrame!!.create()
        uiFrame = createUiFrame()
    }

    fun getLogicContext(): LogicContext? {
        return logicFrame?.getContext() as LogicContext?
    }
    
    fun getUiContext(): UiContext? {
        return uiFrame?.getUiContext()
    }

    open fun isUiReady(): Boolean {
        return uiFrame?.isReady() ?: false
    }

    override fun onDestroy() {
        uiFrame?.run {
            destroy()
        }
        logicFrame?.run {
            destroy()
        }
    }

    override fun onPause() {
        uiFrame?.run {
            pause()
        }
        logicFrame?.run {
            pause()
        }
    }

    override fun onResume() {
        uiFrame?.run {
            resume()
        }
        logicFrame?.run {
            resume()
        }
    }

    override fun onStart() {
        uiFrame?.run {
            start()
        }
        logicFrame?.run {
            start()
        }
    }

    override fun onStop() {
        uiFrame?.run {
            stop()
        }
        logicFrame?.run {
            stop()
        }
    }

    override fun onCreateView(activity: Activity?, bundle: Bundle?, parentView: View?): View? {
        // onCreate must have run first, or the !! throws. The UI frame is created here rather than
        // in onCreate, and no view is returned.
        uiFrame!!.create()
        return null
    }
}
