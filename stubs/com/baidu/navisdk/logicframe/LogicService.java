// Stand-in for the navigation SDK's logic service: a unit of page logic with lifecycle hooks, tagged by class name.
package com.baidu.navisdk.logicframe;

public abstract class LogicService<C> {
    private final C context;

    public LogicService(C context) {
        this.context = context;
    }

    public C getContext() {
        return context;
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
