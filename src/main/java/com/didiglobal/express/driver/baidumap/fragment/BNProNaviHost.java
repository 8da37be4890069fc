/*
 * Contract for a host that reports whether navigation is active, supplies its titles, and starts
 * or stops navigation.
 */
package com.didiglobal.express.driver.baidumap.fragment;

import androidx.annotation.Nullable;

public interface BNProNaviHost {

    boolean isNaviActive();

    @Nullable
    String getNaviTitle();

    @Nullable
    String getSubtitle();

    void startNavi();

    void stopNavi();
}
