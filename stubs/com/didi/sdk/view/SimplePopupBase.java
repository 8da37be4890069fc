/*
 * Stand-in for the base SDK's popup dialog: a DialogFragment that shows getLayout() as mRootView
 * along the bottom of the screen and lets the subclass set it up in initView(). Until it is
 * attached its context is the application's, so that a popup can bind its layout while it is made
 * (a ViewBinding field); it then shows that binding's views.
 */
package com.didi.sdk.view;

import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Field;

public abstract class SimplePopupBase extends DialogFragment {

    protected View mRootView;

    protected abstract int getLayout();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = boundView();
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayout(), container, false);
        }
        initView();
        return mRootView;
    }

    @Nullable
    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context != null ? context : ActivityThread.currentApplication();
    }

    /** The root of the ViewBinding that the popup made itself, or null. */
    private View boundView() {
        for (Field field : getClass().getDeclaredFields()) {
            if (ViewBinding.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    ViewBinding binding = (ViewBinding) field.get(this);
                    return binding == null ? null : binding.getRoot();
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
