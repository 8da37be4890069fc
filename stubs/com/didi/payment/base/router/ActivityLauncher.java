/* Stand-in for the payment base SDK's start-for-result helper (outside code): starts an activity from a headless
 * fragment on the given activity and hands its result to the callback. */
package com.didi.payment.base.router;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

public class ActivityLauncher {
    private static final String TAG = "com.didi.payment.base.router.ActivityLauncher";
    private final Activity activity;

    /** Receives the started activity's result; callers override one of the two names. */
    public abstract static class Callback {
        public void a(int resultCode, Intent data) {
            onActivityResult(resultCode, data);
        }

        public void onActivityResult(int resultCode, Intent data) {
        }
    }

    private ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityLauncher with(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public static ActivityLauncher e(Activity activity) {
        return with(activity);
    }

    public static ActivityLauncher g(Activity activity) {
        return with(activity);
    }

    public void h(Intent intent, Callback callback) {
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment.start(intent, callback);
    }

    public void startForResult(Intent intent, Callback callback) {
        h(intent, callback);
    }

    public void startActivityForResult(Intent intent, Callback callback) {
        h(intent, callback);
    }

    /** The (resultCode, data) function that Kotlin callers hand to startActivityForResult. */
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    public void startActivityForResult(Intent intent, ResultListener listener) {
        h(intent, new Callback() {
            @Override
            public void a(int resultCode, Intent data) {
                listener.onResult(resultCode, data);
            }
        });
    }

    /** Holds the callbacks by request code until the results come back. */
    public static class ResultFragment extends Fragment {
        private final android.util.SparseArray<Callback> callbacks = new android.util.SparseArray<>();
        private int nextCode = 1;

        void start(Intent intent, Callback callback) {
            int requestCode = nextCode++;
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.a(resultCode, data);
            }
        }
    }
}
