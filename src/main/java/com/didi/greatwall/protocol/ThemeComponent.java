package com.didi.greatwall.protocol;

/**
 * A component with a visible page of its own, told when the chain shows and hides it.
 */
public interface ThemeComponent extends Component {
    void onStart();

    void onPause();

    void onStop();
}
