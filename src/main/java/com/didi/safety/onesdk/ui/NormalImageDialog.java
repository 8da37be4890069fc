/*
 * Adds the app's launcher icon as the first view of the root layout, full width and 96 dp tall,
 * before the parent class adds its own content below it.
 */
package com.didi.safety.onesdk.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** NormalDialog with a picture (the app's icon) above its text. */
public class NormalImageDialog extends NormalDialog {

    @Override
    protected void addContent(LinearLayout root) {
        ImageView image = new ImageView(root.getContext());
        image.setImageDrawable(root.getContext().getApplicationInfo().loadIcon(root.getContext().getPackageManager()));
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(96)));
        super.addContent(root);
    }
}
