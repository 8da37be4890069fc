// Stand-in for the face SDK's agreement page: shows the agreement's title and text, with its link;
// the user agrees or refuses (SignFaceAgreementEvent on the bus). Built in code.
package com.didi.security.diface.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didichuxing.dfbasesdk.ottoevent.SignFaceAgreementEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;

public class SignFaceAgreementAct extends Activity {

    private static final String EXTRA_RESULT = "agreement";

    private boolean answered;

    public static void startSign(Context context, boolean fromAppeal, AuthResult.Result result) {
        Intent intent = new Intent(context, SignFaceAgreementAct.class);
        intent.putExtra(EXTRA_RESULT, result);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the agreement text cached by the last check. */
    public static void openAgreement(Context context) {
        String url = (String) new SPHelper(context, "diface_prefs").get("agreement_url", "");
        if (!TextUtils.isEmpty(url)) {
            WebviewActUtils.open(context, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AuthResult.Result result = (AuthResult.Result) getIntent().getSerializableExtra(EXTRA_RESULT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(result != null ? result.title : null);
        root.addView(title);
        TextView content = new TextView(this);
        content.setText(result != null ? result.content : null);
        content.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(content);
        if (result != null && !TextUtils.isEmpty(result.linkUrl)) {
            TextView link = new TextView(this);
            link.setText(result.linkText);
            link.setTextColor(0xFFFF7E33);
            link.setOnClickListener(v -> WebviewActUtils.open(this, result.linkUrl));
            root.addView(link);
        }
        Button agree = new Button(this);
        agree.setText(android.R.string.ok);
        agree.setOnClickListener(v -> answer(SignFaceAgreementEvent.AGREED));
        root.addView(agree);
        Button refuse = new Button(this);
        refuse.setText(android.R.string.cancel);
        refuse.setOnClickListener(v -> answer(SignFaceAgreementEvent.REFUSED));
        root.addView(refuse);
        setContentView(root);
    }

    private void answer(int signResult) {
        if (!answered) {
            answered = true;
            BusUtils.post(new SignFaceAgreementEvent(signResult));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (!answered) {
            answered = true;
            BusUtils.post(new SignFaceAgreementEvent(0));
        }
        super.onDestroy();
    }
}
