/*
 * A dialog fragment that shows a message, a ProgressBar, and either a rotating RotatedImageView or
 * a static icon. Each setter stores its value in a field and also pushes it into the view when the
 * view already exists, so it can be called before or after onCreateView. onCreateView looks up the
 * views, reapplies the stored icon, progress and message, then calls the onContentReady hook,
 * which subclasses can override. onDestroy stops the rotation.
 */
package com.didiglobal.express.driver.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.base.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

    public static final int REQUEST_ID = 1989;
    public static final long UPDATE_DELAY_MS = 50L;

    public TextView messageView;
    public RotatedImageView progressView;
    public ImageView iconView;
    public ProgressBar progressBar;

    public CharSequence message = "";
    public int iconResId;
    /**
     * Kept so a value set before the view exists is applied to the progress bar in onCreateView.
     */
    private int progress;

    /**
     * Needs onCreateView to have run, since progressBar is only looked up there.
     */
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses can override this to supply another layout; it must provide the ids looked up in
     * onCreateView, and alert_text in particular whenever a message is set.
     */
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_progress, container, false);
    }

    /**
     * Before the view exists this only stores the id, because updateIconVisibility does nothing
     * until both views are found; onCreateView applies it later.
     */
    public void setIconResource(final int resImgId) {
        this.iconResId = resImgId;
        this.updateIconVisibility();
    }

    public void setMessage(final CharSequence s) {
        this.message = s;

        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;

        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
        }
    }

    public void onContentReady() {
    }

    /**
     * 更新图标的显示和隐藏
     */
    public final void updateIconVisibility() {
        if (iconView != null && progressView != null) {
            // A positive id shows the icon and stops the spinner; zero, the default, or less shows
            // the rotating progress view instead.
            if (iconResId > 0) {
                iconView.setBackgroundResource(iconResId);
                iconView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                progressView.stopRotation();
            } else {
                iconView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.startRotation();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = createContentView(inflater, container, savedInstanceState);

        this.messageView = view.findViewById(R.id.alert_text);
        this.progressView = view.findViewById(R.id.alert_progress);
        this.iconView = view.findViewById(R.id.alert_icon);
        this.progressBar = view.findViewById(R.id.progress_bar_dialog);
        this.updateIconVisibility();

        if (this.progressBar != null) {
            this.progressBar.setProgress(this.progress);
        }

        // An empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView.setText(this.message);
        }

        // Runs after every view has been bound and the stored state applied, so overrides can use
        // the views.
        this.onContentReady();
        return view;
    }

    @Override
    public void onDestroy() {
        // The rotation is stopped before the fragment is destroyed so the progress view's
        // animation does not keep running.
        if (this.progressView != null) {
            this.progressView.stopRotation();
        }

        super.onDestroy();
    }
}
