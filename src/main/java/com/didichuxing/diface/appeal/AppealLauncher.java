package com.didichuxing.diface.appeal;

import android.app.Activity;

import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.diface.appeal.internal.AppealWatcher;
import com.didichuxing.diface.appeal.internal.LogEvents;

/**
 * Starts an appeal: its events go to the given logger until the appeal page is cancelled or done,
 * and the appeal page the server named opens.
 */
public class AppealLauncher {

    public static void difaceStart(Activity activity, AppealParam appealParam, ILogInterface logger) {
        LogEvents.setLogger(logger);
        BusUtils.register(new AppealWatcher(logger != null));
        WebviewActUtils.open(activity, appealParam.getAppealInfo());
    }
}
