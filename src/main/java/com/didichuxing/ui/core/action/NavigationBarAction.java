/*
 * A ComponentAction whose payload is the navigation-bar JSON; the same object is also kept in its
 * own field.
 */
package com.didichuxing.ui.core.action;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * NavigationBarAction是一个UI操作对象，用来通知各个UI组件进行UI操作
 * 一个UI操作应该和一个组件关联
 */
public final class NavigationBarAction extends ComponentAction {
    public final JSONObject navigationBarData;

    public NavigationBarAction(@Nullable JSONObject navigationBarData) {
        super(navigationBarData);
        this.navigationBarData = navigationBarData;
    }
}
