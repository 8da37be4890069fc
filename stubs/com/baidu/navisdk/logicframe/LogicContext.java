// Stand-in for the navigation SDK's logic context: the page's activity, business name and data hub.
package com.baidu.navisdk.logicframe;

import android.app.Activity;

import com.baidu.navisdk.framework.data.DataCenter;

public class LogicContext {
    private final Activity activity;
    private final String bizName;
    private final DataCenter dataCenter;

    public LogicContext(Activity activity, String bizName, DataCenter dataCenter) {
        this.activity = activity;
        this.bizName = bizName;
        this.dataCenter = dataCenter;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBizName() {
        return bizName;
    }

    public DataCenter getDataCenter() {
        return dataCenter;
    }
}
