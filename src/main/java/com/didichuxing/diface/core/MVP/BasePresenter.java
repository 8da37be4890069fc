package com.didichuxing.diface.core.MVP;

/**
 * A presenter bound to its view for its whole life.
 */
public class BasePresenter<V extends IView> {

    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
