/* Stand-in for the mini-program container SDK (outside code): a dialog that explains a permission
 * while the system asks for it. */
package com.didi.dimina.container.bridge.permission;

import android.app.Activity;
import android.app.AlertDialog;

public class DiminaPermissionDescDialog {
    private final AlertDialog dialog;

    public DiminaPermissionDescDialog(Activity activity, PermissionDescInfo info) {
        dialog = new AlertDialog.Builder(activity).setTitle(info.title).setMessage(info.desc).create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
