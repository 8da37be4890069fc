// Stand-in for DRouter (com.didi.drouter): receives the result of a route request.
package com.didi.drouter.router;

import android.content.Intent;

public interface RouterCallback {
    void onResult(Result result);

    /** A callback that also receives the result of the activity it opened. */
    abstract class ActivityCallback implements RouterCallback {
        @Override
        public void onResult(Result result) {
        }

        /** The opened activity's result. */
        public abstract void a(int resultCode, Intent data);
    }
}
