/*
 * Shows a confirmation dialog with a title, a message, confirm and cancel buttons, an optional
 * rule link and an optional "not remind again" checkbox. Each setter stores its value in a field
 * and also updates the view if the views are already bound, and initViews copies the stored fields
 * into the views once they are inflated, so the setters may be called before or after the dialog
 * is shown. Taps on the confirm button, the cancel button and the rule text go to the inherited
 * clickListener with BUTTON_POSITIVE, BUTTON_NEGATIVE or TEXT_VIEW_RUEL. updateButtonVisibility
 * hides any button whose text is empty and shows the divider only when both buttons are visible.
 */
package com.didiglobal.express.driver.ui.support;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.base.BaseDialogFragment;

public class ConfirmDialogFragment extends BaseDialogFragment implements DialogInterface {
    /**
     * Tag passed to every LogService call in this class.
     */
    public static final String logTag = "ExpressDriver_ConfirmDialogF";

    public TextView titleView;
    public TextView messageView;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView ruleView;

    public CheckBox notRemindCheckBox;
    public View notRemindLayout;
    public View dividerView;

    /**
     * Stored dialog state that initViews applies after inflation; until then the view fields are
     * null and the setters only write these fields.
     */
    public CharSequence messageText = "";
    public boolean notRemindVisible = false;
    public CharSequence titleText = "";
    public CharSequence confirmText;
    /**
     * Any value that is not positive, including the default -1, gives the cancel button empty text
     * in initViews, so updateButtonVisibility hides it.
     */
    public int cancelTextResId = -1;
    public CharSequence ruleText;
    /**
     * -1 means unset. initViews applies the color only when it is not -1.
     */
    public int confirmColor = -1;
    /**
     * Default layout for the message text: top edge, centred horizontally; setMessageGravity
     * replaces it.
     */
    public int messageGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    /**
     * Value passed as "which" to clickListener when the rule text is tapped; it differs from
     * BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), so a listener can tell the three taps apart.
     */
    public static final int TEXT_VIEW_RUEL = -1000;

    /**
     * Called from onCreateView with the inflated dialog_confirm layout; it binds every view field
     * first, because the setters and updateButtonVisibility used below read them.
     */
    public final void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.dialog_title);
        messageView = rootView.findViewById(R.id.dialog_message);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        ruleView = rootView.findViewById(R.id.tv_rule);
        notRemindLayout = rootView.findViewById(R.id.ll_not_remind_again);
        notRemindCheckBox = rootView.findViewById(R.id.cb_not_remind_again);
        // Tapping anywhere in the row toggles the checkbox, not only the box itself.
        notRemindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notRemindCheckBox.setChecked(!notRemindCheckBox.isChecked());
            }
        });
        dividerView = rootView.findViewById(R.id.divide_btn);

        // An empty or null title sets the text to "" explicitly, so the view always shows the
        // stored title or nothing.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            titleView.setText("");
        }

        // The rule view is made visible only when rule text was set; otherwise it keeps the
        // visibility given in the layout.
        if (!TextUtils.isEmpty(ruleText)) {
            setRuleText(ruleText);
        }
        messageView.setGravity(messageGravity);
        messageView.setText(messageText);

        // Empty confirm text becomes "", which updateButtonVisibility then treats as "hide this
        // button".
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setText("");
        }

        // For example, with cancelTextResId = -1 the text becomes "", and the cancel button and
        // the divider are hidden.
        if (cancelTextResId > 0) {
            cancelButton.setText(cancelTextResId);
        } else {
            cancelButton.setText("");
        }

        // -1 is the unset marker, so a color whose int value is -1 can never be applied here.
        if (confirmColor != -1) {
            confirmButton.setTextColor(confirmColor);
        }

        // Must run after both button texts are set, because it decides visibility from the texts
        // the buttons now hold.
        updateButtonVisibility();

        // set NotRemindView visibility
        if (notRemindVisible) {
            notRemindLayout.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                LogService.getInstance().infoWithTag(logTag, "Confirm clicked, text = " + confirmButton.getText());
                clickListener.onClick(ConfirmDialogFragment.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        cancelButton.setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                LogService.getInstance().infoWithTag(logTag, "Cancel clicked, text = " + cancelButton.getText());
                clickListener.onClick(ConfirmDialogFragment.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    /**
     * DialogInterface.cancel: dismisses with dismissAllowingStateLoss so that it does not throw
     * when called after the state has been saved, and does nothing once the fragment is detached.
     */
    @Override
    public void cancel() {
        if (!isDetached()) {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * Like the other setters: the field feeds a later initViews, and the view updates at once if
     * it is already bound.
     */
    public void setCancelText(int textResId) {
        cancelTextResId = textResId;
        if (cancelButton != null) {
            cancelButton.setText(textResId);
            updateButtonVisibility();
        }
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
        if (confirmButton != null) {
            confirmButton.setText(text);
            updateButtonVisibility();
        }
    }

    /**
     * Resolves the string now so that a later initViews can show it; getResources needs the
     * fragment to be attached to a context.
     */
    public void setConfirmText(int textResId) {
        confirmText = getResources().getString(textResId);
        if (confirmButton != null) {
            confirmButton.setText(textResId);
            updateButtonVisibility();
        }
    }

    public void setMessage(CharSequence text) {
        messageText = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /**
     * Unlike initViews, this also hides the row when passed false.
     */
    public void setNotRemindVisible(boolean visiable) {
        notRemindVisible = visiable;
        if (notRemindLayout != null) {
            if (visiable) {
                notRemindLayout.setVisibility(View.VISIBLE);
            } else {
                notRemindLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // applyDialogWidth runs after super.onStart on every start of the dialog.
        applyDialogWidth();
    }

    public void setConfirmColor(int color) {
        confirmColor = color;
        if (confirmButton != null) {
            confirmButton.setTextColor(color);
        }
    }

    /**
     * Each call with bound views sets a new click listener on the rule view, replacing the
     * previous one.
     */
    public void setRuleText(CharSequence ruleText) {
        this.ruleText = ruleText;
        if (ruleView != null) {
            ruleView.setVisibility(View.VISIBLE);
            ruleView.setText(ruleText);
            ruleView.setOnClickListener(new OnValidClickListener() {
                @Override
                public void onValidClick(View v) {
                    LogService.getInstance().infoWithTag(logTag, "Rule clicked.");
                    clickListener.onClick(ConfirmDialogFragment.this, TEXT_VIEW_RUEL);
                }
            });
        }
    }

    /**
     * Returns false until the views are bound.
     */
    public boolean isNotRemindChecked() {
        if (notRemindCheckBox != null) {
            return notRemindCheckBox.isChecked();
        }
        return false;
    }

    /**
     * For example, confirm "OK" with cancel "" leaves confirm visible, hides cancel and hides the
     * divider; the divider shows only when both texts are non-empty. It reads all three views, so
     * it may run only after initViews.
     */
    public final void updateButtonVisibility() {
        boolean showDivideView = true;
        if (TextUtils.isEmpty(confirmButton.getText())) {
            confirmButton.setVisibility(View.GONE);
            showDivideView = false;
        } else {
            confirmButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cancelButton.getText())) {
            cancelButton.setVisibility(View.GONE);
            showDivideView = false;
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (showDivideView) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the resource to a string and reuses setMessage(CharSequence), so the stored field
     * and the view stay the same.
     */
    public void setMessage(int textResId) {
        setMessage(getResources().getString(textResId));
    }

    public void setTitle(CharSequence text) {
        titleText = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    public void setTitle(int textResId) {
        setTitle(getResources().getString(textResId));
    }

    /**
     * Logs a debug note when no dialogTag is set, then logs the title and message being shown.
     */
    @Override
    public void showDialog(FragmentManager manager) {
        super.showDialog(manager);
        if (TextUtils.isEmpty(dialogTag)) {
            LogService.getInstance().debugWithTag(logTag, "'" + "dialogTag" + "' not assigned, this dialog may dismissed by invoke 'dismissDialogIfExist(null)'");
        }
        LogService.getInstance().infoWithTag(logTag, "Show Dialog, title = " + titleText
                + ", message = " + messageText);
    }

}
