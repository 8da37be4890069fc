/*
 * Delays startup work until configuration is usable, judged by whether the root toggle is an
 * EmptyToggle. waitForApollo runs its action at once, or wraps it in runOnFirstLoad inside lambdas
 * given to Apollo.a and Apollo.b. runWhenApolloUsable instead races an OnCacheLoadedListener
 * against a delayed UiThreadHandler runnable, and whichever path runs first removes the other.
 */
package com.draberio.bundle.manager.apollo

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.EmptyToggle
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.UiThreadHandler

object LaunchApollo {

    // bundleManager apollo key
    private const val apolloRootKey = "drn_bundle_manager_init"

    //等待一次apollo成功完成后的回调,可以保持调用多次只等待一次
    private var firstLoadPending = true

    /**
     * apollo已可用时直接执行[action]，否则等待apollo的首次回调后执行
     */
    fun waitForApollo(action: () -> Unit) {
        // When this branch runs the action at once, it leaves firstLoadPending untouched.
        if (Apollo.n(apolloRootKey) !is EmptyToggle) {
            action()
        } else {
            LogUtils.logInfo("apollo First need wait")
            Apollo.a {
                //等待使用
                runOnFirstLoad(action)
            }
            Apollo.b {
                runOnFirstLoad(action)
            }
        }
    }

    /**
     * 只执行第一次到达的回调，之后的回调被忽略
     */
    fun runOnFirstLoad(function: () -> Unit) {
        if (firstLoadPending) {
            // Cleared before the function is invoked, so a callback that arrives while the action
            // is running finds it already false.
            firstLoadPending = false
            LogUtils.logInfo("apollo First Load Success")
            function.invoke()
        }
    }


    /**
     * apollo已可用时直接执行[action]，否则等待apollo缓存加载或超时后执行
     */
    fun runWhenApolloUsable(action: () -> Unit) {
        if (Apollo.n(apolloRootKey) !is EmptyToggle) {
            // apollo已可用，直接跳过等待逻辑
            action()
        } else {
            // apollo尚不可用，需要先等待apollo才能拿到需要的配置
            LogUtils.logInfo("启动时没获取到bundleManager的apollo")
            // Waits at most 5000 ms before running the action anyway.
            runOnSuccessOrTimeout(5000, action)
        }
    }

    /**
     * 执行时间：在apollo缓存加载回调或超时，二选一
     *
     * @param timeOutMs   超时时间（毫秒）
     */
    fun runOnSuccessOrTimeout(
        timeOutMs: Long,
        function: () -> Unit,
    ) {
        // Declared as a var so the listener, which is built before the timeout, can cancel it
        // later through ref.
        var ref: Runnable? = null

        // 1.带缓存的回调
        val listener = object : OnCacheLoadedListener {
            override fun onCacheAlreadyLoaded() {
                LogUtils.logInfo("apollo onCacheAlreadyLoaded")
                function.invoke()
                Apollo.r(this)
                // 回调成功之后释放  timeOut 回调
                ref?.run { UiThreadHandler.removeCallbacks(this) }
            }
        }

        // 2.执行超时
        val timeout = Runnable {
            LogUtils.logError("apollo cache loaded timeout ")
            function()
            Apollo.r(listener) // 释放
        }

        ref = timeout

        // 启动超时机制
        UiThreadHandler.postDelayed(timeout, timeOutMs)

        // Registered last: a cache that is already loaded calls back at once, and must find the
        // timeout there to cancel.
        Apollo.a(listener)
    }

}
