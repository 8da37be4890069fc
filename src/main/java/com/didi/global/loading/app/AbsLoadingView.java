/*
 * Base class that is not itself a View and gives any object with a Context the loading operations,
 * all forwarded to a LoadingDelegate built in the constructor; subclasses provide the loading
 * view.
 */
package com.didi.global.loading.app;

import android.content.Context;

import com.didi.global.loading.ILoadingHolder;
import com.didi.global.loading.ILoadingable;
import com.didi.global.loading.LoadingConfig;

public abstract class AbsLoadingView implements ILoadingHolder, ILoadingable {

    private LoadingDelegate delegate;

    public AbsLoadingView(Context context) {
        this.delegate = new LoadingDelegate(context, this);
    }


    /**
     * 可取消窗口
     */
    public void showCancelableLoading() {
        this.delegate.showCancelableLoading();
    }

    @Override
    public void showLoading() {
        delegate.showLoading();
    }

    @Override
    public void updateConfig(LoadingConfig config) {
        delegate.updateConfig(config);
    }

    @Override
    public void hideLoading() {
        delegate.hideLoading();
    }

    @Override
    public boolean isLoading() {
        return delegate.isLoading();
    }


    @Override
    public LoadingConfig getLoadingConfig() {
        // Returns plain defaults; a fresh instance on each call keeps the delegate's merge from
        // accumulating changes between shows.
        return LoadingConfig.newBuilder().build();
    }
}
