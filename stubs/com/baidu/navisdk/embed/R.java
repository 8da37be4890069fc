/* Stand-in for the navigation SDK's resource class (outside code): its ids are the app's resources of the same names. */
package com.baidu.navisdk.embed;

public final class R {
    public static final class dimen {
        public static final int navi_dimens_4dp = com.didiglobal.express.driver.R.dimen.navi_dimens_4dp;
        public static final int navi_dimens_9dp = com.didiglobal.express.driver.R.dimen.navi_dimens_9dp;
        public static final int navi_dimens_52dp = com.didiglobal.express.driver.R.dimen.navi_dimens_52dp;
        public static final int navi_dimens_90dp = com.didiglobal.express.driver.R.dimen.navi_dimens_90dp;
        public static final int navi_dimens_190dp = com.didiglobal.express.driver.R.dimen.navi_dimens_190dp;
        public static final int nsdk_rg_bottom_bar_new_eta_height = com.didiglobal.express.driver.R.dimen.nsdk_rg_bottom_bar_new_eta_height;
        public static final int nsdk_rg_hd_shadow_portrait_height = com.didiglobal.express.driver.R.dimen.nsdk_rg_hd_shadow_portrait_height;
        public static final int nsdk_rg_top_guide_mini_height = com.didiglobal.express.driver.R.dimen.nsdk_rg_top_guide_mini_height;
    }
}
