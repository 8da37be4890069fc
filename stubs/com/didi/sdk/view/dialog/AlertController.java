// Stand-in for the maker's common dialog library (com.didi.sdk.view.dialog.AlertController): the icon kinds
// that AlertDialogFragment.Builder.setIcon takes, each shown as a framework icon.
package com.didi.sdk.view.dialog;

public class AlertController {
    public enum IconType {
        INFO(android.R.drawable.ic_dialog_info),
        ALERT(android.R.drawable.ic_dialog_alert);

        public final int iconRes;

        IconType(int iconRes) {
            this.iconRes = iconRes;
        }
    }
}
