package com.didiglobal.express.driver.hummer.support;

import java.io.Serializable;

/**
 * The "closeSpecialPage" parameter of a Hummer page: when that page opens, up to {@code count}
 * other open pages with id {@code pageID} are closed (0 = all of them). Sent as JSON.
 */
public class ParamCloseSpecialPage implements Serializable {
    public String pageID;
    public int count;

    public ParamCloseSpecialPage(String pageID, int count) {
        this.pageID = pageID;
        this.count = count;
    }
}
