/*
 * Stand-in for the debug tool panel's entry (DoraemonKit kit): icon, name, category and what a
 * click does.
 */
package com.didichuxing.doraemonkit.kit;

import android.app.Activity;
import android.content.Context;

public abstract class AbstractKit {

    public abstract int getIcon();

    public abstract int getName();

    public int getCategory() {
        return 0;
    }

    public void onClick(Context context) {
    }

    /** True when the click was handled here and the panel should not go on. */
    public boolean onClickWithReturn(Activity activity) {
        return false;
    }

    public void onAppInit(Context context) {
    }
}
