package com.didi.greatwall.protocol;

/**
 * Base of the chain's components: the chain tells it when it shows (onStart, onResume) and hides
 * (onPause, onStop); a step that needs no such work inherits these.
 */
public abstract class AbsComponent implements ThemeComponent {
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
