// Stand-in for the navigation SDK's view model bound to a UI context.
package com.baidu.navisdk.pageframe.store.data;

import com.baidu.navisdk.uiframe.framework.UiContext;

public class BaseViewModel<C extends UiContext> {
    private C uiContext;

    public void setUiContext(C uiContext) {
        this.uiContext = uiContext;
    }

    public C getUiContext() {
        return uiContext;
    }

    public void release() {
        uiContext = null;
    }
}
