// Stand-in for the navigation SDK's highway panel state; not shown.
package com.baidu.navisdk.ui.routeguide.model;

public class RGHighwayModel {
    private static final RGHighwayModel INSTANCE = new RGHighwayModel();

    public static RGHighwayModel getInstance() {
        return INSTANCE;
    }

    public boolean isHighwayShown() {
        return false;
    }
}
