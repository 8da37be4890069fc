/*
 * Pager adapter for the three visitor tabs: home, tasks and messages. The constructor builds all
 * three fragments at once. For each slot it takes a DRN fragment when the visitor page is
 * DRN-routed, and otherwise the native fragment, passing true to the task and message fragments.
 * createFragment returns these prebuilt instances.
 */
package com.didiglobal.express.driver.ui.support;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.didiglobal.express.driver.drn.HummerDRNMappingUtil;
import com.didiglobal.express.driver.ui.HomeFragment;
import com.didiglobal.express.driver.ui.MessageFragment;
import com.didiglobal.express.driver.ui.TaskCenterFragment;
import com.didiglobal.express.driver.utils.EDDRNFragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class VisitorFragmentPagerAdapter extends FragmentStateAdapter {

    // save an id list
    public final List<Long> fragmentIds = new ArrayList<>();
    // this array saves the reference
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public VisitorFragmentPagerAdapter(FragmentActivity fm) {
        super(fm);
        if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("VisitorHomePage.js")) {
            Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("VisitorHomePage.js"));
            fragments.put(0, fragment);
        } else {
            fragments.put(0, HomeFragment.newInstance("VisitorHomePage.js"));
        }
        if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("VisitorTasksPage.js")) {
            Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("VisitorTasksPage.js"));
            fragments.put(1, fragment);
        } else {
            fragments.put(1, TaskCenterFragment.newInstance(true));
        }
        if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("VisitorMessagePage.js")) {
            Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("VisitorMessagePage.js"));
            fragments.put(2, fragment);
        } else {
            fragments.put(2, MessageFragment.newInstance(true));
        }
        // Needs all three slots filled above; a missing slot would give null and fail on hashCode.
        fragmentIds.add((long) fragments.get(0).hashCode());
        fragmentIds.add((long) fragments.get(1).hashCode());
        fragmentIds.add((long) fragments.get(2).hashCode());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // Always 3, since the constructor is the only place in this class that fills the array.
        return fragments.size();
    }

}
