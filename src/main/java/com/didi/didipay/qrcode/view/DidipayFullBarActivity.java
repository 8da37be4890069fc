/*
 * Shows one payment code full screen as a large barcode, with the code's characters printed
 * beneath it in groups of four. The code arrives as a serialized QrCodeInfo in the "extraCodeInfo"
 * extra. Without that extra the activity finishes at once. A tap anywhere on the root layout
 * closes it, and the screen is kept awake only while the activity is resumed.
 */
package com.didi.didipay.qrcode.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.didipay.R;
import com.didi.didipay.pay.util.SystemUtil;
import com.didi.didipay.qrcode.model.QrCodeInfo;
import com.didi.didipay.qrcode.util.LightUtil;
import com.didi.util.QrcodeGenerater;

public class DidipayFullBarActivity extends FragmentActivity {

    private LinearLayout rootLayout;

    private ImageView codeImage;

    private TextView codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.init(this);
        // The key must match the one DidipayQrPayView uses when it starts this activity.
        QrCodeInfo qrCodeInfo = (QrCodeInfo) getIntent().getSerializableExtra("extraCodeInfo");
        if (qrCodeInfo == null) {
            finish();
            return;
        }
        // The layout is only inflated after the extra is known to exist, so the early finish never
        // builds views.
        setContentView(R.layout.didipay_activity_full_bar);
        rootLayout = findViewById(R.id.didipay_full_bar_code_root);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        codeImage = findViewById(R.id.didipay_full_bar_code_image);
        codeText = findViewById(R.id.didipay_full_bar_code_text);
        showCodeInfo(qrCodeInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is added in onResume and cleared in onPause, so the screen only stays on while
        // this page is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showCodeInfo(QrCodeInfo qrCodeInfo) {
        // Brightness is raised before the code is drawn.
        LightUtil.brightenScreen(this);
        codeText.setText(formatCodeWithSpaces(qrCodeInfo.qr_code));
        // The barcode is drawn from the same qr_code string as the text, sized to the 500dp by
        // 150dp dimension resources, converted to pixels.
        codeImage.setImageBitmap(QrcodeGenerater.createBarCode(qrCodeInfo.qr_code,
                (int) getResources().getDimension(R.dimen.ddpay_500dp),
                (int) getResources().getDimension(R.dimen.ddpay_150dp)));
    }

    /**
     * Returns null for null or empty input, which setText shows as empty text.
     */
    private String formatCodeWithSpaces(String qrcode) {
        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        char[] chars = qrcode.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            builder.append(chars[i]);
            // Adds two spaces after every fourth character, including the last one. For example,
            // "123456789" becomes "1234  5678  9", and an 8-character code ends with a trailing
            // double space.
            if ((i+1) % 4 == 0) {
                builder.append("  ");
            }
        }
        return builder.toString();
    }
}
