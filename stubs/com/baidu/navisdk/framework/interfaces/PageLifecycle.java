// Stand-in for the navigation SDK's page lifecycle callbacks.
package com.baidu.navisdk.framework.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface PageLifecycle {
    void onCreate(Context context, Bundle bundle);

    View onCreateView(Activity activity, Bundle bundle, View parentView);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
