// Stand-in for the navigation SDK's modular UI frame (its views are the SDK's renderer; this stand-in only keeps the state).
package com.baidu.navisdk.uiframe;

import com.baidu.navisdk.uiframe.framework.UiContext;

public abstract class ModularUiFrame<C extends UiContext> {
    private boolean ready;

    public abstract C getUiContext();

    public boolean isReady() {
        return ready;
    }

    public void create() {
        ready = true;
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        ready = false;
    }
}
