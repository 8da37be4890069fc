// Stand-in for the Hummer SDK (com.didi.hummer): an exported object that follows its page's lifecycle.
package com.didi.hummer.lifecycle;

public interface IFullLifeCycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
