/*
 * Turns fragment pause and resume events into show and hide notices for DRN fragments whose
 * mUseNewRouter is "1". The last fragment in the FragmentManager's list counts as the one on top.
 * On pause, the handler compares the pausing fragment with the top one and tells each side whether
 * it is shown or hidden. On resume of the top, visible fragment, pooled ReactHosts of other
 * bundles are sent a hide event. As a ViewModel, the holder outlives configuration changes of its
 * owner.
 */
package com.didi.drn.container

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.didi.drn.DRNEngine
import com.didi.drn.util.Logger

class FragLifecycleCallbacksHolder:ViewModel() {
    var showing:Boolean=false
    private val tag = "FragLifecycleCallbacksH"
    /**
     * Each handler catches every Exception and prints it, so a failure here does not propagate
     * into the FragmentManager's dispatch.
     */
    val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            try {
                val fragments = fm.fragments
                // An empty fragment list gives null, which skips the first branch.
                val topFragment = fragments.lastOrNull()

                if (topFragment != f) {
                    if (topFragment != null && topFragment.isResumed) {
                        // Example: with list [A, B], A pausing and B resumed on top, both DRN
                        // fragments with the new router flag and different bundles, B gets
                        // onAppShow and A gets onAppHide. If they share a bundle, neither is
                        // notified.
                        if (f is DRNFragment&&
                            f.drnInstanceConfig?.mUseNewRouter=="1"){
                            //在pause的时候分发show和hide事件
                            if (topFragment.isResumed && topFragment is DRNFragment
                                && topFragment.drnInstanceConfig?.mBundleName != f.drnInstanceConfig?.mBundleName
                            && topFragment.drnInstanceConfig?.mUseNewRouter=="1"){
                                //双向通知
                                topFragment.onAppShow()
                                f.onAppHide()
                            }
                            // A non-DRN fragment on top covers the pausing DRN fragment, so only f
                            // is told it is hidden.
                            if (topFragment !is DRNFragment){
                                f.onAppHide()
                            }

                        }
                        // This checks only that the top is a DRNFragment, not its router flag.
                        if (f !is DRNFragment&&topFragment is DRNFragment){
                            topFragment.onAppShow()
                        }
                    }
                }

                //兜底下
                if (topFragment == f){
                    // The branches above skip the case where the pausing fragment is still on top;
                    // here a new-router DRN fragment is hidden anyway.
                    if (f is DRNFragment&&
                        f.drnInstanceConfig?.mUseNewRouter=="1")
                    f.onAppHide()
                }

                // Read again after dispatch, so the log shows the list as it stands now.
                val fragments2 = fm.fragments
                Logger.logTagged("FragmentLifecycleCallbacks","onFragmentPaused() called with: f = $f ,this =$fragments2 ")
                Logger.logTagged("FragmentLifecycleCallbacks","onFragmentPaused() called with: f isResumed= ${f.isResumed} ,isAdded= ${f.isAdded} ,isVisible= ${f.isVisible} ,isDetached= ${f.isDetached},isRemoving= ${f.isRemoving},isHidden= ${f.isHidden}")

                Logger.logTagged("FragmentLifecycleCallbacks","onFragmentPaused() called with: topFragment isResumed= ${topFragment?.isResumed} ,isAdded= ${topFragment?.isAdded} ,isVisible= ${topFragment?.isVisible} ,isDetached= ${topFragment?.isDetached},isRemoving= ${topFragment?.isRemoving},isHidden= ${topFragment?.isHidden}")


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            try {
                val fragments = fm.fragments
                val topFragment = fragments.lastOrNull()
                Logger.logTagged("FragmentLifecycleCallbacks","onFragmentResumed() called with: f = $f ,this = ${fm.fragments}")
                Logger.logTagged("FragmentLifecycleCallbacks","onFragmentResumed() called with: f isResumed= ${f.isResumed} ,isAdded= ${f.isAdded} ,isVisible= ${f.isVisible} ,isDetached= ${f.isDetached},isRemoving= ${f.isRemoving},isHidden= ${f.isHidden}")
                Logger.logTagged("FragmentLifecycleCallbacks","onFragmentResumed() called with: topFragment isResumed= ${topFragment?.isResumed} ,isAdded= ${topFragment?.isAdded} ,isVisible= ${topFragment?.isVisible} ,isDetached= ${topFragment?.isDetached},isRemoving= ${topFragment?.isRemoving},isHidden= ${topFragment?.isHidden}")

                // Acts only for the top fragment when it is both resumed and visible. A DRN
                // fragment without the new router flag gets no notice.
                if (topFragment == f && f.isResumed&&f.isVisible) {

                    //窗口在可见状态
                    if (f is DRNFragment&&
                        f.drnInstanceConfig?.mUseNewRouter=="1"){
                        f.onAppShow()

                        val engineRecoverPoolMap = DRNEngine.getReactHostPool().reactHosts

                        for ((key, value) in engineRecoverPoolMap) {
                            Logger.logTagged("FragmentLifecycleCallbacks","getEnginePool() called emitAppHideEvent ${key.bundleName}")
                            // If f has a null bundle name, it differs from every non-null key, so
                            // all such pooled hosts get a hide event.
                            if (f.drnInstanceConfig?.mBundleName!=key.bundleName){
                                //尝试下发appHide这个
                                Logger.logTagged("FragmentLifecycleCallbacks","getEnginePool() called emitAppHideEvent ${key.bundleName}")
                                value.emitAppHideEvent()
                            }

                        }

                    }
                    // A non-DRN fragment on top sends a hide event to every pooled ReactHost,
                    // because none of their bundles is on top.
                    if (f !is DRNFragment){
                        val engineRecoverPoolMap = DRNEngine.getReactHostPool().reactHosts

                        for ((key, value) in engineRecoverPoolMap) {
                            value.emitAppHideEvent()

                        }
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
