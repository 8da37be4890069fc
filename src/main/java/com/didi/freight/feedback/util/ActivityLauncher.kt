/*
 * Starts an Intent for a result and passes the result code and data to a Callback, by attaching a
 * fragment with no view, found by FRAGMENT_TAG, to the host activity and handing each launch to
 * it. For a FragmentActivity the support fragment manager and RouterFragmentV4 are used; for a
 * plain Activity the platform manager and RouterFragment are used. Each constructor fills one of
 * the two fragment fields, and launch picks whichever is set. Because an existing fragment is
 * looked up by tag first, repeated launchers on the same activity share one fragment.
 */
package com.didi.freight.feedback.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 发起StartActivityForResult的启动器，获取Activity的结果
 */
class ActivityLauncher {

    /**
     * Kept only so launchActivity can build an explicit Intent.
     */
    private var context: Context? = null
    /**
     * Set only by the Activity constructor.
     */
    private var fragment: RouterFragment? = null
    /**
     * Set only by the FragmentActivity constructor, and launch checks it first.
     */
    private var fragmentV4: RouterFragmentV4? = null

    /**
     * A null activity is accepted by the signature but fails with NullPointerException at the !!
     * in findRouterFragmentV4.
     */
    private constructor(activity: FragmentActivity?) {
        context = activity
        fragmentV4 = attachRouterFragmentV4(activity)
    }

    private constructor(activity: Activity) {
        context = activity
        fragment = attachRouterFragment(activity)
    }

    companion object {
        private const val FRAGMENT_TAG = "FeedbackActivityLauncher"

        /**
         * The argument is typed Activity, so this picks the platform constructor even when a
         * FragmentActivity is passed.
         */
        fun from(activity: Activity): ActivityLauncher {
            return ActivityLauncher(activity)
        }

        /**
         * fragment.activity is null while the fragment is not attached, which then fails in the
         * support constructor.
         */
        fun fromFragment(fragment: Fragment): ActivityLauncher {
            return fromFragmentActivity(fragment.activity)
        }

        fun fromFragmentActivity(activity: FragmentActivity?): ActivityLauncher {
            return ActivityLauncher(activity)
        }
    }

    private fun findRouterFragment(activity: Activity): RouterFragment? {
        return activity.fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? RouterFragment
    }

    private fun findRouterFragmentV4(activity: FragmentActivity?): RouterFragmentV4? {
        // The plain cast still yields null when no fragment has this tag, so
        // attachRouterFragmentV4 can create one.
        return activity!!.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as RouterFragmentV4?
    }

    private fun attachRouterFragment(activity: Activity): RouterFragment {
        var fragment = findRouterFragment(activity)
        if (fragment == null) {
            fragment = RouterFragment.newInstance()
            val fragmentManager = activity.fragmentManager
            // commitAllowingStateLoss lets the add go through even after the activity's state was
            // saved, and executePendingTransactions applies it at once so a later
            // findFragmentByTag returns this fragment instead of adding a second one.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
        return fragment
    }

    private fun attachRouterFragmentV4(activity: FragmentActivity?): RouterFragmentV4 {
        var fragment = findRouterFragmentV4(activity)
        if (fragment == null) {
            fragment = RouterFragmentV4.newInstance()
            val fragmentManager = activity!!.supportFragmentManager
            // Same immediate commit as the platform path, on the support manager.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
        return fragment
    }

    /**
     * 启动Activity，可以传Intent，如需加相关Flag自己构造
     * @param intent Intent
     * @param callback 结果接收器
     */
    fun launch(intent: Intent?, callback: Callback) {
        if (fragmentV4 != null) {
            fragmentV4?.launchActivity(intent, callback)
        } else {
            if (fragment == null) {
                // Thrown only when neither fragment field is set.
                throw RuntimeException("please do init first!")
            }
            fragment?.launchActivity(intent, callback)
        }
    }

    /**
     * 启动Activity
     * @param activityClass 要启动的Activity类
     * @param callback 结果接收器
     */
    fun launchActivity(activityClass: Class<*>?, callback: Callback) {
        // A null activityClass still yields an Intent, and the class is resolved only when the
        // fragment starts it.
        launch(Intent(context, activityClass), callback)
    }

    /**
     * Activity启动结果接收器
     */
    interface Callback {
        /**
         * 结果回调
         *
         * @param resultCode 结果码
         * @param data 数据
         */
        fun onResult(resultCode: Int, data: Intent?)
    }
}
