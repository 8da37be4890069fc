package com.didi.greatwall.protocol;

/**
 * Base of the chain's components; a step that needs no resume or destroy work inherits these.
 */
public abstract class AbsComponent implements Component {
    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
