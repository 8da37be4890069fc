/*
 * Switches which navigation fragment fills the activity's view_container, reusing a fragment
 * already registered under the requested tag or building one for the two tags it recognises. The
 * constructor captures the activity's support FragmentManager, which every later call reads.
 * showFragment replaces the current top fragment when one exists and otherwise adds the new one;
 * if the transaction throws, the error is logged and the activity is finished.
 */
package com.didiglobal.express.driver.baidumap.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FragmentUtils;
import com.didi.hummerx.comp.lib.baidu.R;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.Map;

public class FragmentNavigator {

    public static final String TAG = "FragmentNavigator";

    public FragmentActivity activity;
    public FragmentManager fragmentManager = null;

    public FragmentNavigator(FragmentActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Returns the top fragment FragmentUtils reports, cast to BNBaseFragment, or null when the
     * manager holds none.
     */
    public Fragment getCurrentFragment() {
        if (FragmentUtils.getTop(fragmentManager) == null) {
            return null;
        }
        return (BNBaseFragment) FragmentUtils.getTop(fragmentManager);
    }


    /**
     * The tag lookup comes first, so an existing instance is reused and isSupportHashline, message
     * and map only matter when a new BNRouteResultFragment is built; they are ignored otherwise.
     */
    public void showFragment(String tag, boolean isSupportHashline, String message, Map<String, Object> map) {
        BNBaseFragment fragment = (BNBaseFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            if (TextUtils.equals(tag, "BNProNaviFragment")) {
                fragment = new BNProNaviFragment();
            } else if (TextUtils.equals(tag, "BNRouteResultFragment")) {
                fragment = BNRouteResultFragment.newInstance(isSupportHashline, message, map);
            }
        }
        // Reached when the tag is neither of the two known names and no fragment is registered
        // under it, so the call changes nothing.
        if (fragment == null) {
            return;
        }
        // Read before any transaction so it decides between replace (something already shown) and
        // add (empty container).
        BNBaseFragment currentFragment = (BNBaseFragment) FragmentUtils.getTop(fragmentManager);
        // I -> getFragmentsInStack: it builds a new list, so adding to it can't throw (getFragments
        // answers the immutable empty list while nothing is added yet).
        FragmentUtils.getFragmentsInStack(fragmentManager).add(fragment);
        try {
            if (currentFragment != null) {
                LogService.getInstance().info(TAG, "replace fragment");
                // Committed, not run at once: the fragment that asks for the switch (the route
                // result's start-navigation tap) still uses its activity after this call returns.
                fragmentManager.beginTransaction().replace(R.id.view_container, fragment, tag).commitAllowingStateLoss();
            } else {
                LogService.getInstance().info(TAG, "add fragment");
                // Guards against adding the same instance twice, e.g. when it was found by tag and
                // is already attached.
                if (!fragment.isAdded()) {
                    FragmentUtils.add(fragmentManager, fragment, R.id.view_container, tag);
                }
            }
        } catch (Exception e) {
            // Any failure while switching is logged with its trace and ends the activity, if one
            // is held.
            LogService.getInstance().error(TAG, " Exception " + CommonUtil.getTraceInfo(e));
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
