package com.didi.greatwall.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * One step of a verification chain, found by its alias through ServiceLoader. It reports its
 * outcome through the listener given to onCreate.
 */
public interface Component {
    void onCreate(Context context, Bundle bundle, ComponentListener listener);

    void onResume();

    void onDestroy();
}
