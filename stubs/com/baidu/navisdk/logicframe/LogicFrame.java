// Stand-in for the navigation SDK's logic frame: a page's logic, driven through the page lifecycle.
package com.baidu.navisdk.logicframe;

public abstract class LogicFrame<C> {
    private final C context;

    public LogicFrame(C context) {
        this.context = context;
    }

    public C getContext() {
        return context;
    }

    public void create() {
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
    }
}
