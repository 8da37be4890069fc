// Stand-in for the navigation SDK's guidance controller; without a running guidance, no activity and no status bar.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;

public class BNavigator {
    private static final BNavigator INSTANCE = new BNavigator();
    private final UiAction uiAction = new UiAction();
    private Activity activity;

    public static BNavigator getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public UiAction getUiAction() {
        return uiAction;
    }

    public static class UiAction {
        public boolean isStatusBarShown() {
            return false;
        }
    }
}
