/*
 * Fragment base class that forwards every loading call to a LoadingDelegate created in onCreate
 * from the host activity; subclasses supply the loading view.
 */
package com.didi.global.loading.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.didi.global.loading.ILoadingHolder;
import com.didi.global.loading.ILoadingable;
import com.didi.global.loading.LoadingConfig;
import com.didi.global.loading.LoadingRenderType;

public abstract class AbsLoadingFragment extends Fragment implements ILoadingHolder, ILoadingable {

    private LoadingDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // delegate is null until onCreate runs, so loading calls made before then throw
        // NullPointerException.
        this.delegate = new LoadingDelegate(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the indicator when the fragment is destroyed, so it does not stay on screen.
        this.hideLoading();
    }

    @Override
    public LoadingConfig getLoadingConfig() {
        // A new config on each call matters, because the delegate merges overrides into the
        // returned object.
        return LoadingConfig.newBuilder().renderType(LoadingRenderType.ANIMATION).build();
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

}
