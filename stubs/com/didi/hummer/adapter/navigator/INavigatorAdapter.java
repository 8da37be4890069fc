// Stand-in for the Hummer SDK (com.didi.hummer): opens and closes pages for scripts.
package com.didi.hummer.adapter.navigator;

import android.content.Context;

public interface INavigatorAdapter {
    void openPage(Context context, NavPage page);
}
