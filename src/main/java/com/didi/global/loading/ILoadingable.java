/*
 * Operations to show, reconfigure, hide and query a loading indicator.
 */
package com.didi.global.loading;

public interface ILoadingable {

    /**
     * 当外界调用新的状态产生时，调用此方法
     */
    void showLoading();

    /**
     * 更新Loading配置
     */
    void updateConfig(LoadingConfig config);

    /**
     * 当外界调用消失状态产生时，调用此方法
     */
    void hideLoading();

    /**
     * 是否正在load中
     */
    boolean isLoading();

}
