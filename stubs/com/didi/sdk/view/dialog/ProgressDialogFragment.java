/* Stand-in for the maker's common SDK loading dialog (outside code): a spinner with a line of text; the
 * caller says whether back may cancel it. */
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private String content;

    public void setContent(String content, boolean cancelable) {
        this.content = content;
        setCancelable(cancelable);
    }

    public String getContent() {
        return content;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setText(content);
        layout.addView(text);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(layout);
        return dialog;
    }
}
