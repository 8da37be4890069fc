/*
 * Fits an Activity's content to the system window insets and styles the status bar.
 * adjustStatusBar takes the first child of android.R.id.content, gives it an insets listener and
 * sets the status bar lighting. setupLayout instead marks a CoordinatorLayout as fitting system
 * windows and, in a task posted to the content child, shifts that child up by the status bar
 * height. The listener lets the view apply only the bottom inset and passes only the top inset on.
 */
package com.didi.dimina.container.secondparty.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.didi.dimina.container.ui.statuslightning.DiminaStatusBarLightingCompat
import com.didi.dimina.container.util.DMUiUtil

/**
 * ClassName        FitKeyBoardUtils
 * Description      系统窗口与状态栏适配工具类
 */
object FitKeyBoardUtils {

    /**
     * 为视图设置 WindowInsets 监听器
     *
     * @param view 需要处理系统窗口插入的视图
     */
    @JvmStatic
    fun setupInsetsListener(view: View?) {
        if (view == null) return

        // 设置当前视图为 fitsSystemWindows
        view.fitsSystemWindows = true

        view.setOnApplyWindowInsetsListener { v, insets ->
            onApplyInsets(v, insets)
        }
    }

    /**
     * 状态栏适配
     */
    @JvmStatic
    fun adjustStatusBar(activity: Activity?, isLightMode: Boolean): Boolean {
        if(activity == null){
            return false
        }
        // Any exception from finding the view or styling the status bar makes this return false
        // instead of propagating.
        return try {
            val contentChild: View? = findContentChild(activity)
            // 设置内容视图自适应系统窗口
            contentChild?.let {
                setupInsetsListener(it)
            }
            // 设置状态栏样式和背景色
            DiminaStatusBarLightingCompat.setStatusBarLighting(activity, isLightMode,0)
            true
        } catch (e: Exception) {
            // 处理异常
            false
        }
    }

    /**
     * 处理系统窗口插入：底部插入交给视图自身处理，顶部插入向外返回
     *
     * @param v 设置了监听器的视图
     * @param insets 系统窗口插入
     */
    private fun onApplyInsets(v: View, insets: WindowInsets): WindowInsets {
        // 处理底部导航栏
        val fakeBottomInsets = insets.replaceSystemWindowInsets(
            0, 0, 0, insets.systemWindowInsetBottom
        )
        // The view applies a copy whose top, left and right are 0, so with fitsSystemWindows set
        // it adjusts for the bottom inset only.
        v.onApplyWindowInsets(fakeBottomInsets)

        // 处理顶部状态栏
        val fakeTopInsets = insets.replaceSystemWindowInsets(
            0, insets.systemWindowInsetTop, 0, 0
        )

        // The returned insets keep only the top value, with the left, right and bottom sides
        // zeroed.
        return fakeTopInsets
    }

    /**
     * 设置 Activity 窗口布局和内容视图
     *
     * @param coordinatorLayout 协调布局视图
     * @param contentChild 内容视图
     * @param isLightMode 状态栏颜色模式 true 亮色 false 灰色
     */
    @JvmStatic
    fun setupLayout(activity: Activity?, coordinatorLayout: CoordinatorLayout?, contentChild: View?, isLightMode: Boolean) {
        // 设置协调布局自适应系统窗口
        coordinatorLayout?.fitsSystemWindows = true
        // With a null activity only the fitsSystemWindows flag is set: there is no status bar
        // styling and no margin.
        activity?.let {
            // 设置状态栏样式和背景色
            DiminaStatusBarLightingCompat.setStatusBarLighting(activity, isLightMode,0)
            // 延迟执行
            contentChild?.post {
                // 应用顶部边距
                applyTopMargin(contentChild, it)
            }
        }
    }

    /**
     * 应用顶部边距到内容视图
     *
     * @param contentChild 内容视图
     * @param activity 当前 Activity
     */
    private fun applyTopMargin(contentChild: View?, activity: Activity) {
        contentChild?.let { view ->
            val statusBarHeight = DMUiUtil.getStatusBarHeight(activity)
            // For example, a 72 px status bar gives a top margin of -72, pulling the content up
            // under the status bar.
            val marginTop: Int = -statusBarHeight
            // If the parent is not a CoordinatorLayout, the as? cast yields null and the layout
            // params are left unchanged.
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
            params?.topMargin = marginTop
            // 仅在父布局为 CoordinatorLayout 时回写布局参数
            params?.let { view.layoutParams = it }
        }
    }

    /**
     * 查找 Activity 的内容子视图
     *
     * @param activity 当前 Activity
     * @return 内容子视图，如果未找到则返回 null
     */
    @JvmStatic
    fun findContentChild(activity: Activity?): View? {
        if (activity == null) {
            return null
        }
        val contentParent = activity.window?.decorView?.findViewById<View>(android.R.id.content) ?: return null

        // An empty content frame, or one that is not a ViewGroup, gives null.
        return if (contentParent is ViewGroup && contentParent.childCount > 0) {
            contentParent.getChildAt(0)
        } else {
            null
        }
    }
}
