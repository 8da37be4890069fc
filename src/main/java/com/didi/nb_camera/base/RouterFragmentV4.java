/*
 * Same callback routing as the platform-fragment version, built on the androidx Fragment. launch
 * pairs each Intent with a callback under a random request code, and onActivityResult removes that
 * callback and runs it once.
 */
package com.didi.nb_camera.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.Random;

public class RouterFragmentV4 extends Fragment {
    public SparseArray<ActivityLauncher.Callback> callbacks;
    public Random random;

    public RouterFragmentV4() {
        this.callbacks = new SparseArray<>();
        this.random = new Random();
    }

    private int nextRequestCode() {
        int requestCode;
        int tryCount = 0;
        do {
            // nextInt(65535) keeps codes within 16 bits, which androidx fragments require for
            // request codes. Up to ten draws avoid codes still pending; after that a duplicate may
            // overwrite an earlier callback.
            requestCode = this.random.nextInt(65535);
            tryCount++;
        } while (this.callbacks.indexOfKey(requestCode) >= 0 && tryCount < 10);
        return requestCode;
    }

    public static RouterFragmentV4 newInstance() {
        return new RouterFragmentV4();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.Callback callback = this.callbacks.get(requestCode);
        this.callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks map across configuration changes, so results
        // that arrive after a rotation still find their callback.
        setRetainInstance(true);
    }

    /**
     * 发起启动页面，并等待返回数据
     */
    public void launch(Intent intent, ActivityLauncher.Callback callback) {
        int requestCode = this.nextRequestCode();
        this.callbacks.put(requestCode, callback);
        this.startActivityForResult(intent, requestCode);
    }
}
