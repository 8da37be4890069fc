/*
 * Starts an Activity for a result through a headless router fragment that is attached to the host
 * under a fixed tag, and hands the result to a Callback. A launcher is built from an Activity or a
 * FragmentActivity. The constructor finds or adds the matching router fragment and keeps it.
 * startIntentForResult then forwards the intent and callback to whichever router is set.
 */
package com.didi.nb_camera.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * startActivityForResult
 */
public class ActivityLauncher {

    /**
     * Both router kinds use this one tag, so a later launcher on the same host finds the existing
     * router by tag instead of adding another.
     */
    public static final String FRAGMENT_TAG = "NBActivityLauncher";

    /**
     * Set only by the Activity constructor; it stays null when the launcher is built from a
     * FragmentActivity.
     */
    public RouterFragment routerFragment;

    /**
     * Set only by the FragmentActivity constructor; startIntentForResult checks it before the
     * framework router.
     */
    public RouterFragmentV4 routerFragmentV4;

    public Context context;

    /**
     * 基于activity
     *
     * @param activity act
     * @return launcher
     */
    public static ActivityLauncher fromActivity(Activity activity){
        return new ActivityLauncher(activity);
    }

    /**
     * 基于fragment
     *
     * @param fragment fragment
     * @return launcher
     */
    public static ActivityLauncher fromFragment(Fragment fragment){
        // A detached fragment returns a null activity, and the constructor then fails with a
        // NullPointerException, so call this only while the fragment is attached.
        return fromFragmentActivity(fragment.getActivity());
    }


    /**
     * 基于v4 activity
     *
     * @param activity act
     * @return launcher
     */
    public static ActivityLauncher fromFragmentActivity(FragmentActivity activity){
        return new ActivityLauncher(activity);
    }

    /**
     * Overloads are chosen by static type: a FragmentActivity passed in as a plain Activity still
     * lands here and uses the framework fragment manager.
     */
    public ActivityLauncher(Activity activity) {
        context = activity;
        routerFragment = ensureRouterFragment(activity);
    }

    public ActivityLauncher(FragmentActivity activity) {
        context = activity;
        routerFragmentV4 = ensureRouterFragmentV4(activity);
    }

    public final RouterFragment findRouterFragment(Activity activity) {
        return  (RouterFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    public final RouterFragmentV4 findRouterFragmentV4(FragmentActivity activity) {
        return (RouterFragmentV4) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    public final RouterFragment ensureRouterFragment(Activity activity) {
        RouterFragment fragment = findRouterFragment(activity);
        if (fragment == null) {
            fragment = RouterFragment.newInstance();
            android.app.FragmentManager fragmentManager = activity.getFragmentManager();
            // executePendingTransactions runs the add at once, so the router is attached before
            // the first launch and the next find by tag sees it. A NullPointerException from that
            // call is only printed, and the new fragment is still returned.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public final RouterFragmentV4 ensureRouterFragmentV4(FragmentActivity activity) {
        RouterFragmentV4 fragmentV4 = findRouterFragmentV4(activity);
        if (fragmentV4 == null) {
            fragmentV4 = RouterFragmentV4.newInstance();
            FragmentManager fragmentManager = activity.getSupportFragmentManager(); //获取是androidx.fragment.app包下面的FragmentManager
            fragmentManager.beginTransaction().add(fragmentV4, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add eagerly, as the framework path does, but nothing is caught here.
            fragmentManager.executePendingTransactions();
        }
        return fragmentV4;
    }


    /**
     * Uses the support router first. With neither router set it throws a RuntimeException, so the
     * launcher must come from a constructor or factory.
     */
    public void startIntentForResult(Intent intent, Callback callback) {
        if (routerFragmentV4 != null) {
            routerFragmentV4.launch(intent, callback);
        } else if (routerFragment != null) {
            routerFragment.launch(intent, callback);
        } else {
            throw new RuntimeException("please do init first!");
        }

    }

    public void startActivityForResult(Class<?> intentClass, Callback callback) {
        // Builds an explicit intent, using the stored host as the package context.
        Intent intent = new Intent(context, intentClass);
        startIntentForResult(intent, callback);
    }

    /**
     * Result hook passed to the router with each launch; it receives the result code and the data
     * intent.
     */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

}
