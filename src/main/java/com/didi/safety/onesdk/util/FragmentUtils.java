package com.didi.safety.onesdk.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Fragment helpers of the SDK's pages. */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** Removes the fragment from its manager, if it is attached and the state allows it. */
    public static void remove(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getParentFragmentManager();
        if (manager.isStateSaved()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().remove(fragment).commit();
        }
    }
}
