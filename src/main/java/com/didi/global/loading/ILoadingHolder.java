/*
 * Supplies the view that a loading overlay attaches to, plus its base configuration.
 */
package com.didi.global.loading;

import android.view.View;

public interface ILoadingHolder {

    View getLoadingView();

    LoadingConfig getLoadingConfig();

}
