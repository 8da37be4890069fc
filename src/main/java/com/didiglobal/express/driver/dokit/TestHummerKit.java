/*
 * Adds a DoKit tool entry that opens CustomHummerActivity on a fixed Hummer test page, describing
 * that page with a NavPage passed as an Intent extra.
 */
package com.didiglobal.express.driver.dokit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.CustomHummerActivity;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;

public class TestHummerKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.drawable.ic_env_change;
    }

    @Override
    public int getName() {
        return R.string.test_hummer_env;
    }

    @Override
    public void onClick(Context context) {
        Activity activity = ActivityMaintenance.getInstance().getTopActivity();

        if (activity != null) {
            Intent intent = new Intent(activity, CustomHummerActivity.class);
            // The id names the script file, and the url points to a remote build of that same
            // script.
            NavPage navPage = new NavPage();
            navPage.id = "TestHummerPage.js";
            navPage.url = "http://assets.example/PH-596/exdriver_js_release/1.0.0/TestHummerPage.js";

            // The NavPage is stored under the key "PAGE_MODEL", so the receiving activity must
            // read the extra under exactly that key.
            intent.putExtra(
                "PAGE_MODEL", navPage
            );
            activity.startActivity(intent);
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
