/*
 * Supplies the four pages of a ViewPager2, all built in the constructor. For each slot, if the DRN
 * mapping routes its page script, the page is a DRN fragment made by EDDRNFragmentUtil, otherwise
 * it is a native fragment; the home slot uses the new-driver-assure page or the main page
 * depending on DriverManager. fragments and fragmentIds are kept aligned by position, and each
 * item id is the fragment's hashCode. replaceHomeFragment swaps slot 0 and its id, which makes
 * ViewPager2 drop the old page and ask createFragment for the new one.
 */
package com.didiglobal.express.driver.ui.support;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.didiglobal.express.driver.drn.HummerDRNMappingUtil;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.ui.CustomHummerFragment;
import com.didiglobal.express.driver.ui.HomeFragment;
import com.didiglobal.express.driver.ui.MessageFragment;
import com.didiglobal.express.driver.ui.TaskCenterFragment;
import com.didiglobal.express.driver.ui.UserCenterFragment;
import com.didiglobal.express.driver.utils.EDDRNFragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStateAdapter {

    // save an id list
    public List<Long> fragmentIds = new ArrayList<>();
    // this array saves the reference
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public MyFragmentPagerAdapter(FragmentActivity fm) {
        super(fm);
        // Slot 0 (home) depends on whether the driver is in the new-driver-assure group.
        if (DriverManager.getInstance().isHitNewDriverAssure()) {
            if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("NewDriverAssurePage.js")) {
                Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("NewDriverAssurePage.js"));
                fragments.put(0, fragment);
            } else {
                fragments.put(0, HomeFragment.newInstance("NewDriverAssurePage.js"));
            }
        } else {
            if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("MainPage.js")) {
                Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("MainPage.js"));
                fragments.put(0, fragment);
            } else {
                fragments.put(0, HomeFragment.newInstance("MainPage.js"));
            }
        }

        if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("RewardPage.js")) {
            Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("RewardPage.js"));
            fragments.put(1, fragment);
        } else {
            fragments.put(1, TaskCenterFragment.newInstance(false));
        }

        if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("NewsPage.js")) {
            Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("NewsPage.js"));
            fragments.put(2, fragment);
        } else {
            fragments.put(2, MessageFragment.newInstance(false));
        }

        if (HummerDRNMappingUtil.INSTANCE.isDrnRoutedPage("UserCenterV2Page.js")) {
            Fragment fragment = EDDRNFragmentUtil.createFragment(fm, HummerDRNMappingUtil.INSTANCE.getHummerPageMapping("UserCenterV2Page.js"));
            fragments.put(3, fragment);
        } else {
            fragments.put(3, UserCenterFragment.newInstance());
        }
        // Every branch above puts exactly one fragment under each of keys 0 to 3, so get(i) is
        // non-null here and the ids line up with the positions.
        for (int i = 0; i < 4; i++) {
            fragmentIds.add((long) fragments.get(i).hashCode());
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // Always 4, because keys 0 to 3 are filled in the constructor and replaceHomeFragment only
        // overwrites key 0.
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return fragmentIds.get(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        return fragmentIds.contains(itemId);
    }

    /**
     * Returns null for DRN and other non-CustomHummerFragment pages, and for an index with no
     * fragment.
     */
    public Fragment getHummerFragment(int index) {
        Fragment fragment = fragments.get(index);
        if (fragment instanceof CustomHummerFragment) {
            return fragment;
        }
        return null;
    }

    /**
     * The new hashCode gives slot 0 a new item id; after notifyDataSetChanged, ViewPager2 no
     * longer finds the old id, removes that page and calls createFragment(0), which now returns
     * this fragment.
     */
    public void replaceHomeFragment(Fragment fragment) {
        fragments.put(0, fragment);
        fragmentIds.set(0, (long) fragment.hashCode());
        notifyDataSetChanged();
    }

}
