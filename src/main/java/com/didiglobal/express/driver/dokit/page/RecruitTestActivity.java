/*
 * Shows the recruitment values kept in the app-private "HummerStorage" preferences. On creation it
 * reads the stored uid, builds five per-user keys by appending that uid to fixed prefixes, and
 * writes each key with its value into a scrollable text view. Entries that are missing show as
 * empty text.
 */
package com.didiglobal.express.driver.dokit.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.didiglobal.express.driver.R;

public class RecruitTestActivity extends AppCompatActivity {
    public TextView textPanel;

    public final SharedPreferences getHummerStorage() {
        return getSharedPreferences("HummerStorage", Context.MODE_PRIVATE);
    }

    /**
     * Writes one entry as "key: value" followed by a blank line. textPanel is only set in
     * onCreate, so this must not be called before that.
     */
    public final void appendLog(String key, String value) {
        textPanel.append(key);
        textPanel.append(": ");
        textPanel.append(value);
        textPanel.append("\n\n");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_test);

        textPanel = findViewById(R.id.text_panel);
        // Lets the text view scroll by itself when the log is longer than the screen.
        textPanel.setMovementMethod(ScrollingMovementMethod.getInstance());

        SharedPreferences sharedPreferences = getHummerStorage();

        String id = sharedPreferences.getString("KEY_RECRUIT_UID", "");
        appendLog("KEY_RECRUIT_UID", id);

        // With uid 42 this key is KEY_RECRUIT_SITE_42. When no uid is stored, only the bare prefix
        // is read.
        String siteKey = "KEY_RECRUIT_SITE_" + id;
        appendLog(siteKey, sharedPreferences.getString(siteKey, ""));

        String idcardKey = "KEY_RECRUIT_IDENTITY_CARD_" + id;
        appendLog(idcardKey, sharedPreferences.getString(idcardKey, ""));

        String dlKey = "KEY_RECRUIT_DRIVER_LENCESE_" + id;
        appendLog(dlKey, sharedPreferences.getString(dlKey, ""));

        String dpKey = "KEY_RECRUIT_DRIVING_PERMIT_" + id;
        appendLog(dpKey, sharedPreferences.getString(dpKey, ""));

        String carKey = "KEY_RECRUIT_CAR_" + id;
        appendLog(carKey, sharedPreferences.getString(carKey, ""));
    }

    /**
     * Closes the screen; the View parameter lets a layout click handler call it.
     */
    public void quit(View v) {
        finish();
    }
}
