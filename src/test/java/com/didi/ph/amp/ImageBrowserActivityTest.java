/*
 * Starts ImageBrowserActivity with two file urls under EXTRA_IMAGES and idles the main looper so
 * posted layout work runs. The test then reaches into the BannerLayout: its first child is a
 * ViewPager2, whose first child is the RecyclerView that holds the pages. A click on the first
 * page's view must finish the activity.
 */
package com.didi.ph.amp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.didi.ph.amp.widget.BannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The image pager screen, opened with the picture urls as MarketGuideActivity opens it: it pages
 * through the pictures, and a tap on one closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    @Test
    public void thePicturesArePagedAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putStringArrayListExtra(ImageBrowserActivity.EXTRA_IMAGES,
                        new ArrayList<>(Arrays.asList("file:///market/1.png", "file:///market/2.png")));
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BannerLayout banner = activity.findViewById(R.id.bannerLayout);
        // Relies on the banner's child order; if BannerLayout arranged its children differently,
        // these casts and indexes would fail.
        ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
        // One page per url given, so two urls give an item count of 2.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());

        View first = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        first.performClick();

        assertTrue(activity.isFinishing());
    }
}
