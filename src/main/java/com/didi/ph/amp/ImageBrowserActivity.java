/*
 * Shows image URLs, passed in the launching intent under EXTRA_IMAGES, in a BannerLayout and
 * closes when a banner item is tapped.
 */
package com.didi.ph.amp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.ph.amp.widget.BannerLayout;

import java.util.List;

public class ImageBrowserActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGES = "images";

    private List<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);

        // The extra must be stored as a String ArrayList; when it is absent, images is null.
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        BannerLayout bannerLayout = findViewById(R.id.bannerLayout);
        bannerLayout.setViewUrls(images);

        bannerLayout.setOnBannerItemClickListener(this::onBannerItemClick);
    }

    /**
     * Any position closes the activity; the index is ignored.
     */
    private void onBannerItemClick(int position) {
        finish();
    }
}
