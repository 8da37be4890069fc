/* Stand-in for the web hybrid engine SDK (outside code): what hosts a page. */
package com.didi.onehybrid.container;

import android.app.Activity;

public interface IWebContainer {
    Activity getActivity();
}
