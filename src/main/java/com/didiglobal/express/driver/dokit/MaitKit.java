/*
 * Adds a DoKit tool entry that opens MaitActivity.
 */
package com.didiglobal.express.driver.dokit;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didiglobal.express.driver.R;

import org.jetbrains.annotations.Nullable;

public final class MaitKit extends AbstractKit {
    @Override
    public void onAppInit(@Nullable Context context) {

    }

    @Override
    public int getIcon() {
        return R.drawable.ic_mait;
    }

    @Override
    public int getName() {
        return R.string.mait;
    }

    @Override
    public void onClick(@Nullable Context context) {
        ActivityUtils.startActivity(MaitActivity.class);
    }
}
