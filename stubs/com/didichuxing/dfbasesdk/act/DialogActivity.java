// Stand-in for the safety SDK's notice screen: a transparent activity that shows the low-storage
// notice in a dialog and tells the listener when it is dismissed with the button.
package com.didichuxing.dfbasesdk.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class DialogActivity extends Activity {

    public interface Listener {
        void onClick();
    }

    private static Listener sListener;

    public static void showDialog(Context context, Listener listener) {
        sListener = listener;
        Intent intent = new Intent(context, DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(com.didi.safety.onesdk.R.string.e_low_storage)
                .setCancelable(false)
                .setPositiveButton(com.didi.safety.onesdk.R.string.e_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Listener listener = sListener;
                        sListener = null;
                        if (listener != null) {
                            listener.onClick();
                        }
                        finish();
                    }
                })
                .show();
    }
}
