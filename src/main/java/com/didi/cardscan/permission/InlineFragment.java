/*
 * Headless fragment that issues permission requests and activity starts, then routes each result
 * to the listener registered under its request code. It clears that entry when the result arrives.
 */
package com.didi.cardscan.permission;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Fragment 相关 主要涉及 onActivityResult 以及 onRequestPermissionsResult回调
 */
public class InlineFragment extends Fragment {

    /**
     * Pending listeners keyed by request code, with one map for activity results and one for
     * permission results.
     */
    public SparseArray<ActivityResultListener> activityResultListeners = new SparseArray<>();
    public SparseArray<PermissionResultListener> permissionResultListeners = new SparseArray<>();

    public static InlineFragment newInstance() {
        return new InlineFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityResultListener listener = activityResultListeners.get(requestCode);
        // The entry is removed before the callback so the listener can register a new request
        // under the same code. A result with no stored listener is ignored.
        activityResultListeners.remove(requestCode);

        if (listener != null)
            listener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the pending listener maps, across configuration changes
        // such as rotation.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionResultListener listener = permissionResultListeners.get(requestCode);
        permissionResultListeners.remove(requestCode);

        if (listener != null)
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addPermissionRequest(String[] permission, int requestCode, PermissionResultListener listener) {
        // A code that already has a pending listener is not reused: the new listener is not stored
        // and no request is made. A null listener counts as absent, so its code stays free.
        if (permissionResultListeners.get(requestCode) == null) {
            permissionResultListeners.put(requestCode, listener);
            requestPermissions(permission, requestCode);
        } else {
            new StringBuilder()
                    .append("There is already a permission request for requestCode ")
                    .append(requestCode);
        }
    }

    public void addActivityRequest(Intent intent, int requestCode, ActivityResultListener listener) {
        if (activityResultListeners.get(requestCode) == null) {
            activityResultListeners.put(requestCode, listener);
            startActivityForResult(intent, requestCode);
        } else {
            new StringBuilder()
                    .append("There is already a activity request for requestCode ")
                    .append(requestCode);
        }
    }
}
