/*
 * Binds the activity_hummer layout, a FrameLayout root holding a HummerLayout, to typed fields.
 * inflate builds the tree and defers to bind, which returns the binding only when the HummerLayout
 * is found. The root appears as both rootView and hummerRoot, which are the same object.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.R;

public final class ActivityHummerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final HummerLayout hummerContainer;

    @NonNull
    public final FrameLayout hummerRoot;

    public ActivityHummerBinding(@NonNull FrameLayout rootView,
                                 @NonNull HummerLayout hummerContainer, @NonNull FrameLayout hummerRoot) {
        this.rootView = rootView;
        this.hummerContainer = hummerContainer;
        this.hummerRoot = hummerRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHummerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHummerBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then added to parent only when attachToParent is
        // true. A true flag with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_hummer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHummerBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.hummer_container;
            HummerLayout hummerContainer = ViewBindings.findChildViewById(rootView, id);
            if (hummerContainer == null) {
                break missingId;
            }

            // The root is cast rather than looked up, because findChildViewById never matches the
            // root itself. A non-FrameLayout root throws ClassCastException, not the missing-view
            // error.
            FrameLayout hummerRoot = (FrameLayout) rootView;

            return new ActivityHummerBinding((FrameLayout) rootView, hummerContainer, hummerRoot);
        }
        // Reached only through a break, so id names the single lookup that returned null, here
        // always R.id.hummer_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
