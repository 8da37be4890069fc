/*
 * Headless helper that runs startActivityForResult with callbacks. launch stores the callback
 * under a fresh request code. onActivityResult looks that code up, removes it and calls the
 * callback with the result code and data. The instance is retained across configuration changes,
 * so pending callbacks survive.
 */
package com.didi.nb_camera.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Random;

public class RouterFragment extends Fragment {
    public SparseArray<ActivityLauncher.Callback> callbacks;
    public Random random;


    public RouterFragment() {
        this.callbacks = new SparseArray<>();
        this.random = new Random();
    }

    /**
     * Draws from 0 to 65534 and retries while the code is still pending. After ten tries the last
     * draw is used even if it is taken, and launch's put then replaces that earlier callback.
     */
    public final int nextRequestCode() {
        int requestCode;
        int tryCount = 0;
        do {
            requestCode = this.random.nextInt(65535);
            tryCount++;
        } while (this.callbacks.indexOfKey(requestCode) >= 0 && tryCount < 10);
        return requestCode;
    }


    /**
     * 创建实例
     */
    public static RouterFragment newInstance() {
        return new RouterFragment();
    }


    /**
     * 发起启动页面，并等待返回数据
     */
    public void launch(Intent intent, ActivityLauncher.Callback callback) {
        int requestCode = this.nextRequestCode();
        this.callbacks.put(requestCode, callback);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removed before invoking, so each callback runs at most once; unknown codes find no
        // callback and are ignored.
        ActivityLauncher.Callback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
