/* Stand-in for the permission helper that the mini-program container bundles (outside code).
 * x(activity).runtime().permission(..).b(granted).a(denied).c(rationale).start(): permissions already
 * granted go to the granted action; else the system prompt is raised and, as its answer reaches only
 * the activity, the denied action runs. */
package com.didi.dimina.container.secondparty.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public interface Action {
        void onAction(List<String> permissions);
    }

    public interface Rationale {
        void showRationale(Context context, List<String> permissions, RequestExecutor executor);
    }

    private final Activity activity;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission x(Activity activity) {
        return new AndPermission(activity);
    }

    public Request runtime() {
        return new Request(activity);
    }

    public static class Request {
        private static final int REQUEST_CODE = 0x5c4;
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private Action granted;
        private Action denied;
        private Rationale rationale;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permission(String... names) {
            permissions.addAll(Arrays.asList(names));
            return this;
        }

        /** Action when all are granted. */
        public Request b(Action action) {
            granted = action;
            return this;
        }

        /** Action when one is denied. */
        public Request a(Action action) {
            denied = action;
            return this;
        }

        /** Rationale shown when the user refused before. */
        public Request c(Rationale rationale) {
            this.rationale = rationale;
            return this;
        }

        public void start() {
            List<String> missing = new ArrayList<>();
            boolean refusedBefore = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
            }
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.onAction(permissions);
                }
                return;
            }
            RequestExecutor executor = new RequestExecutor() {
                @Override
                public void execute() {
                    // The granted action never runs once a prompt is raised, even if the user
                    // grants all; the bundled library instead waits for the answer and runs the
                    // granted or denied action to match it.
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                    if (denied != null) {
                        denied.onAction(missing);
                    }
                }

                @Override
                public void cancel() {
                    if (denied != null) {
                        denied.onAction(missing);
                    }
                }
            };
            if (refusedBefore && rationale != null) {
                rationale.showRationale(activity, missing, executor);
            } else {
                executor.execute();
            }
        }
    }
}
