/*
 * Binds the activity_hummer_nofitsystem layout, a LinearLayout root with a HummerLayout and a
 * toolbar area holding a back image and a title, to typed, non-null fields. inflate produces the
 * tree and bind resolves it. bind checks hummer_container, then casts the root, then checks
 * iv_back, title and tool_bar in that order. The first check that fails decides the exception
 * thrown. hummerRoot and rootView are the same object.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.R;

public final class ActivityHummerNofitsystemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final HummerLayout hummerContainer;

    @NonNull
    public final LinearLayout hummerRoot;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView title;

    /**
     * This toolbar is a plain RelativeLayout, so the back image and title are reached through
     * their own fields rather than through it.
     */
    @NonNull
    public final RelativeLayout toolBar;

    public ActivityHummerNofitsystemBinding(@NonNull LinearLayout rootView,
                                            @NonNull HummerLayout hummerContainer,
                                            @NonNull LinearLayout hummerRoot,
                                            @NonNull ImageView ivBack, @NonNull TextView title,
                                            @NonNull RelativeLayout toolBar) {
        this.rootView = rootView;
        this.hummerContainer = hummerContainer;
        this.hummerRoot = hummerRoot;
        this.ivBack = ivBack;
        this.title = title;
        this.toolBar = toolBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHummerNofitsystemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHummerNofitsystemBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // The inflater never attaches the root itself. addView below does so only when
        // attachToParent is true, and that path needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_hummer_nofitsystem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHummerNofitsystemBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.hummer_container;
            HummerLayout hummerContainer = ViewBindings.findChildViewById(rootView, id);
            if (hummerContainer == null) {
                break missingId;
            }

            // The cast sits between lookups, so its position sets which failure is reported. With
            // a non-LinearLayout root whose container exists, ClassCastException is thrown here,
            // even if iv_back, title or tool_bar are also missing. If the container is missing,
            // the NullPointerException wins instead.
            LinearLayout hummerRoot = (LinearLayout) rootView;

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // tool_bar is checked last. A layout missing both title and tool_bar reports only
            // title.
            id = R.id.tool_bar;
            RelativeLayout toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            return new ActivityHummerNofitsystemBinding((LinearLayout) rootView, hummerContainer,
                    hummerRoot, ivBack, title, toolBar);
        }
        // getResourceName turns the failing id into its resource name, so the message names the
        // view and not a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
