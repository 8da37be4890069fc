/*
 * Adds a DoKit tool entry that opens the DRN bundle environment manager screen.
 */
package com.didiglobal.express.driver.dokit;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didiglobal.express.driver.R;
import com.draberio.bundle.manager.env.DRNBundleEnvActivity;

import org.jetbrains.annotations.Nullable;

/**
 *
 * 常用工具-DRN包管理
 */
public final class DRNBundleMgrKit extends AbstractKit {

    @Override
    public void onAppInit(@Nullable Context context) {

    }

    @Override
    public int getIcon() {
        return R.drawable.drn;
    }

    @Override
    public int getName() {
        return R.string.drn_bundle_mgr;
    }

    @Override
    public void onClick(@Nullable Context context) {
        // The Intent is built even for a null context, but it is only started when the context is
        // non-null; otherwise the click does nothing.
        Intent intent = new Intent(context, DRNBundleEnvActivity.class);
        if (context != null) {
            context.startActivity(intent);
        }

    }
}
