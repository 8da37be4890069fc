/*
 * Binds the activity_hummer_env layout, a LinearLayout root holding a container and an EditText,
 * to typed, non-null fields. inflate creates the tree and hands it to bind. bind checks
 * hummer_container first and ip second, returning the binding only when both exist under the root.
 * Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivityHummerEnvBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout hummerContainer;

    @NonNull
    public final EditText ip;

    public ActivityHummerEnvBinding(@NonNull LinearLayout rootView,
                                    @NonNull LinearLayout hummerContainer, @NonNull EditText ip) {
        this.rootView = rootView;
        this.hummerContainer = hummerContainer;
        this.ip = ip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHummerEnvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHummerEnvBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and attaches afterwards only on request. A null parent is
        // allowed only while attachToParent is false, since addView would otherwise run on null.
        View root = inflater.inflate(R.layout.activity_hummer_env, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHummerEnvBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.hummer_container;
            LinearLayout hummerContainer = ViewBindings.findChildViewById(rootView, id);
            if (hummerContainer == null) {
                break missingId;
            }

            // id is reassigned before each lookup. If the container is found but ip is missing,
            // the error reports ip rather than the container.
            id = R.id.ip;
            EditText ip = ViewBindings.findChildViewById(rootView, id);
            if (ip == null) {
                break missingId;
            }

            // The cast is the only check on the root's type. A root of another class throws
            // ClassCastException after both children are found.
            return new ActivityHummerEnvBinding((LinearLayout) rootView, hummerContainer, ip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
