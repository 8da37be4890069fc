/*
 * Binds the activity_item_photo layout, a LinearLayout root with a photo image, a delete image and
 * a RelativeLayout, to typed, non-null fields. inflate builds the tree and passes it to bind. bind
 * resolves iv_delete, iv_item_photo and rv_photo in that order and stops at the first one missing.
 * Only the root is not looked up; it is cast to LinearLayout.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivityItemPhotoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivItemPhoto;

    @NonNull
    public final RelativeLayout rvPhoto;

    public ActivityItemPhotoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDelete,
                                    @NonNull ImageView ivItemPhoto, @NonNull RelativeLayout rvPhoto) {
        this.rootView = rootView;
        this.ivDelete = ivDelete;
        this.ivItemPhoto = ivItemPhoto;
        this.rvPhoto = rvPhoto;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while telling the inflater not to attach gives the root layout params
        // from the parent. Actual attachment happens only through addView when requested, and then
        // parent must be non-null.
        View root = inflater.inflate(R.layout.activity_item_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityItemPhotoBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId:
        {
            // Each lookup searches below the root, and a null result breaks out with id still set
            // to the view being sought.
            id = R.id.iv_delete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.iv_item_photo;
            ImageView ivItemPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ivItemPhoto == null) {
                break missingId;
            }

            id = R.id.rv_photo;
            RelativeLayout rvPhoto = ViewBindings.findChildViewById(rootView, id);
            if (rvPhoto == null) {
                break missingId;
            }

            // The root cast happens only after all three children are found. So a wrong root type
            // with a missing child reports the missing child, not a ClassCastException.
            return new ActivityItemPhotoBinding((LinearLayout) rootView, ivDelete, ivItemPhoto,
                    rvPhoto);
        }
        // With iv_delete and iv_item_photo present but rv_photo absent, id is R.id.rv_photo, and
        // the message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
