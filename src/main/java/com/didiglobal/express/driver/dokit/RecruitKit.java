/*
 * Adds a DoKit tool entry that opens the recruit test data panel.
 */
package com.didiglobal.express.driver.dokit;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.dokit.page.RecruitTestActivity;

public class RecruitKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.mipmap.icon_logo;
    }

    @Override
    public int getName() {
        return R.string.dokit_recruit_data_panel;
    }

    @Override
    public void onClick(Context context) {
        // FLAG_ACTIVITY_NEW_TASK allows launching from a non-activity context.
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the panel
        // instead of stacking a duplicate.
        Intent intent = new Intent(context, RecruitTestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onAppInit(Context context) {

    }
}
