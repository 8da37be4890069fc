/*
 * Shows a loading dialog fragment whose message can change while it is on screen. setContent
 * stores the text and the cancelable flag and updates the label if the view already exists.
 * onCreateView reads the stored text when inflating, so text set before the dialog is shown still
 * appears. onStart makes the window background transparent so only the inflated layout is visible.
 */
package com.didi.nb_camera.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.nb_camera.R;

/**
 * Loading dialog of the camera screens: a spinner and one line of text.
 */
public class NBProgressDialog extends BaseDialogFragment {
    public String content;

    public void setContent(String content, boolean cancelable) {
        this.content = content;
        setCancelable(cancelable);
        // getView() is null before onCreateView, so at that point only the field is updated and
        // onCreateView applies it later.
        View view = getView();
        if (view != null) {
            TextView msg = view.findViewById(R.id.tv_msg);
            if (msg != null) {
                msg.setText(content);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nb_common_loading, container, false);
        TextView msg = view.findViewById(R.id.tv_msg);
        msg.setText(content);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
