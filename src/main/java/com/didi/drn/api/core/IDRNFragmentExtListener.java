/*
 * Hooks for leaving a DRN fragment page and for its back actions.
 */
package com.didi.drn.api.core;

public interface IDRNFragmentExtListener {
    // 退出drnfragment页面执行
    void preRouter(boolean isClear);

    // 用户按back键执行
    void onBack();

    // 按back点击的返回按钮执行
    void onLeave();
}
