// Stand-in for the navigation SDK's resource access: the running application's resources.
package com.baidu.navisdk.util.jar;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.Resources;

public class JarUtils {
    public static Resources getResources() {
        Application app = ActivityThread.currentApplication();
        return app != null ? app.getResources() : Resources.getSystem();
    }
}
