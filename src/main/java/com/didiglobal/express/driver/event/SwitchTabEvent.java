/*
 * Asks MainActivity's switchTab handler to show the tab given by a MainTab value.
 */
package com.didiglobal.express.driver.event;

/**
 * 切换主页页签事件
 */
public class SwitchTabEvent {

    /**
     * @see com.didiglobal.express.driver.event.MainTab
     */
    @MainTab
    public int tabIndex = 0;

    public SwitchTabEvent(@MainTab int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @MainTab
    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
