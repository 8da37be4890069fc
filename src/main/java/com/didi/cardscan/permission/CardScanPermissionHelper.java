/*
 * Lets callers request permissions or start an activity for a result and receive the outcome
 * through a listener. Each call is routed through a headless fragment attached to the activity
 * under a fixed tag. The constructor finds or adds that fragment, and both request methods
 * delegate to it.
 */
package com.didi.cardscan.permission;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 权限申请Helper 支持权限申请 以及StartActivityForResult
 */
public final class CardScanPermissionHelper {

    public static final String FRAGMENT_TAG = "INLINE_ACTIVITY_RESULT_FRAGMENT";

    public InlineFragment inlineFragment;

    public CardScanPermissionHelper(FragmentActivity activity) {
        // With a null or finishing activity no fragment is attached, so both request methods do
        // nothing and no listener is called.
        if (activity != null && !activity.isFinishing()) {
            inlineFragment = getInlineFragment(activity);
        }
    }

    public static CardScanPermissionHelper fromFragment(Fragment fragment){
        return fromActivity(fragment.getActivity());
    }

    public static CardScanPermissionHelper fromActivity(FragmentActivity activity){
        return new CardScanPermissionHelper(activity);
    }

    public final InlineFragment getInlineFragment(FragmentActivity activity) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Reusing the tagged fragment means every helper on one activity shares a single fragment
        // and its listener maps.
        InlineFragment fragment = (InlineFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = InlineFragment.newInstance();
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before any request goes through it.
            supportFragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    //---------------------Request permission---------------------

    public void requestPermissions(String[] permissions, int requestCode, PermissionResultListener listener) {
        if (inlineFragment != null) {
            inlineFragment.addPermissionRequest(permissions, requestCode, listener);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        if (inlineFragment != null) {
            inlineFragment.addActivityRequest(intent, requestCode, listener);
        }
    }

}
