/*
 * Adds a DoKit tool entry that opens the Hummer environment-switching screen from the current
 * foreground activity.
 */
package com.didiglobal.express.driver.dokit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.HummerEnvActivity;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;

public class HummerEnvKit extends AbstractKit {

    @Override
    public int getIcon() {
        return R.drawable.ic_env_change;
    }

    @Override
    public int getName() {
        return R.string.change_hummer_env;
    }

    @Override
    public void onClick(Context context) {
        Activity activity = ActivityMaintenance.getInstance().getTopActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, HummerEnvActivity.class));
        }
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public void onAppInit(Context context) {
    }
}
