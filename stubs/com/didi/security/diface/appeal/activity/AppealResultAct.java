// Stand-in for the face SDK's appeal result page: shows the server's message (the highlighted
// keys in the theme colour); leaving it ends the flow (type 2: the check failed and an appeal is
// under way, else the appeal failed).
package com.didi.security.diface.appeal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;

public class AppealResultAct extends Activity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_SUB_MESSAGE = "subMessage";
    private static final String EXTRA_HIGHLIGHT = "highlightKeys";

    public static void launch(Context context, int type, String message, String subMessage, String[] highlightKeys) {
        Intent intent = new Intent(context, AppealResultAct.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SUB_MESSAGE, subMessage);
        intent.putExtra(EXTRA_HIGHLIGHT, highlightKeys);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        String subMessage = getIntent().getStringExtra(EXTRA_SUB_MESSAGE);
        String[] highlightKeys = getIntent().getStringArrayExtra(EXTRA_HIGHLIGHT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setTextSize(16);
        text.setText(highlight(message == null ? "" : message, highlightKeys));
        root.addView(text);
        if (!TextUtils.isEmpty(subMessage)) {
            TextView sub = new TextView(this);
            sub.setText(subMessage);
            root.addView(sub);
        }
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> finish());
        root.addView(ok);
        setContentView(root);
    }

    private static CharSequence highlight(String message, String[] keys) {
        SpannableString text = new SpannableString(message);
        if (keys != null) {
            for (String key : keys) {
                int at = TextUtils.isEmpty(key) ? -1 : message.indexOf(key);
                if (at >= 0) {
                    text.setSpan(new ForegroundColorSpan(0xFFFF7E33), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
            OneSdkManager.exitWithReport(type == 2 ? OneSdkError.FACE_APPEAL_DOING : OneSdkError.FACE_APPEAL_FAIL, null);
        }
        super.onDestroy();
    }
}
