/*
 * Turns show and hide requests into calls on Loading for the holder's view. Each show merges an
 * override config into the holder's base config and builds a new Loading from the result.
 */
package com.didi.global.loading.app;

import android.content.Context;

import com.didi.global.loading.ILoadingHolder;
import com.didi.global.loading.ILoadingable;
import com.didi.global.loading.Loading;
import com.didi.global.loading.LoadingConfig;

/**
 * 可以作为View或Fragment中的代理，负责发起加载请求，也可以作为一个辅助类参考
 */
public class LoadingDelegate implements ILoadingable {

    private Context mContext;
    private ILoadingHolder holder;

    public LoadingDelegate(Context mContext, ILoadingHolder holder) {
        this.mContext = mContext;
        this.holder = holder;
    }

    @Override
    public void showLoading() {
        // The override carries all the builder defaults, so they replace the holder's own values:
        // a base config with Gravity.TOP still ends up BOTTOM, and its delay becomes 300.
        updateConfig(LoadingConfig.newBuilder().build());
    }

    /**
     * 可取消窗口
     */
    public void showCancelableLoading() {
        updateConfig(LoadingConfig.newBuilder().cancelable(true).build());
    }

    @Override
    public void updateConfig(LoadingConfig config) {
        if (null == this.holder) {
            return;
        }
        if (holder.getLoadingView() != null) {
            LoadingConfig baseConfig = holder.getLoadingConfig();
            baseConfig.merge(config);
            Loading.make(mContext, holder.getLoadingView(), baseConfig)
                    .show();
        }
    }

    @Override
    public void hideLoading() {
        if (mContext != null && this.holder != null) {
            Loading.hide(holder.getLoadingView());
        }
    }


    @Override
    public boolean isLoading() {
        // Reports false when the context or holder is null, without asking Loading.
        if (mContext != null && this.holder != null) {
            return Loading.isShowing(holder.getLoadingView());
        }
        return false;
    }


}
