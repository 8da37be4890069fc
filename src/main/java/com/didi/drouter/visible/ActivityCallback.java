/*
 * Router callback whose onResult does nothing, so subclasses only implement onActivityResult to
 * receive the result code and the returned data.
 */
package com.didi.drouter.visible;

import android.content.Intent;

import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;

/**
 * 可以获得onActivityResult的路由callback
 */
public abstract class ActivityCallback implements RouterCallback {

    @Override
    public void onResult(Result result) {
        // 空实现
    }

    public abstract void onActivityResult(int resultCode, Intent data);

}
