/*
 * Adds a DoKit tool entry that, when clicked, opens the environment-switching screen on top of the
 * current foreground activity.
 */
package com.didiglobal.express.driver.dokit;

import android.app.Activity;
import android.content.Context;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.ChangeEnvActivity;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;

public class ChangeEnvKit extends AbstractKit {

    @Override
    public int getIcon() {
        return R.mipmap.icon_logo;
    }

    @Override
    public int getName() {
        return R.string.dokit_change_env;
    }

    @Override
    public void onClick(Context context) {
        Activity activity = ActivityMaintenance.getInstance().getTopActivity();
        if (activity != null) {
            ChangeEnvActivity.Companion.start(activity);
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
