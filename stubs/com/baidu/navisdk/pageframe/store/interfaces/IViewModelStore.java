// Stand-in for the navigation SDK's view-model store.
package com.baidu.navisdk.pageframe.store.interfaces;

import com.baidu.navisdk.pageframe.store.data.BaseViewModel;
import com.baidu.navisdk.uiframe.framework.UiContext;

public interface IViewModelStore<C extends UiContext> {
    <T extends BaseViewModel<C>> T get(Class<T> modelClass);

    void setUiContext(C uiContext);
}
