/*
 * Shows a message as a full-screen layer whose only bound control is a close button. The view is
 * built in the constructor, show adds it filling the parent, and close or dismiss removes it.
 * Because the attach listener calls the controller's unlock on detach, any removal of the layer
 * from the window frees the slot for the next message.
 */
package com.didiglobal.express.driver.ui.info;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;

public class FullInfoView implements InfoUI {
    public Context context;
    public InfoEntity info;
    public View view;

    public final Handler handler = new Handler();

    public FullInfoView(final Context context, final InfoEntity info) {
        this.context = context;
        this.info = info;
        createView();
        onShown();
    }

    private void onShown() {
    }

    private void onHidden() {
    }

    @Override
    public boolean isShowing() {
        return view.isShown();
    }

    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {}

        @Override
        public void onViewDetachedFromWindow(View v) {
            InfoUIController.getInstance().unlock();
        }
    };

    @Override
    public boolean show(ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(view, layoutParams);
        onHidden();
        return true;
    }

    @Override
    public void dismiss() {
        // The parent check makes dismiss a no-op once the view is detached, so repeated close taps
        // do nothing more.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void close() {
        dismiss();
    }

    public final void createView() {
        view = LayoutInflater.from(context).inflate(R.layout.layout_full_screen_info, null);
        view.findViewById(R.id.btn_close).setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                close();
            }
        });
        // Without this registration the controller lock would not be released when the layer is
        // removed.
        view.addOnAttachStateChangeListener(attachListener);
    }
}
