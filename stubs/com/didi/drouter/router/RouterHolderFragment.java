// Stand-in for DRouter (com.didi.drouter): a headless fragment that opens an activity for a result
// and hands the result to the request's activity callback.
package com.didi.drouter.router;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class RouterHolderFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5244;
    private static final String TAG = "DRouterHolderFragment";

    private Intent intent;
    private RouterCallback callback;

    static void start(FragmentActivity activity, Intent intent, RouterCallback callback) {
        RouterHolderFragment holder = new RouterHolderFragment();
        holder.intent = intent;
        holder.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(holder, TAG).commitNow();
        holder.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (callback instanceof RouterCallback.ActivityCallback) {
            ((RouterCallback.ActivityCallback) callback).a(resultCode, data);
        } else if (callback instanceof com.didi.drouter.visible.ActivityCallback) {
            ((com.didi.drouter.visible.ActivityCallback) callback).onActivityResult(resultCode, data);
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
