/*
 * Translucent activity that takes a keeper id and card list from its launching intent and opens
 * OCR with them through OcrUtils; the result map is converted to a React Native WritableMap,
 * resolves NativeOCRService's current promise and closes the activity.
 */
package com.didiglobal.express.driver.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.doorgod.OcrUtils;
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeOCRService;
import com.didiglobal.express.driver.utils.GsonConverter;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class OcrProxyActivity extends AppCompatActivity {

    public static final void handleOcrResult(OcrProxyActivity activity, Map map) {
        WritableMap writableMap = GsonConverter.toWritableMap(map, false);
        NativeOCRService.Companion.resolveCurrentPromise(writableMap);
        activity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the translucent style applies when the window
        // is created.
        setTheme(R.style.AppTheme_Translucent);
        super.onCreate(savedInstanceState);
        String keeperId = getIntent().getStringExtra("keeperId");
        ArrayList<String> cardList = getIntent().getStringArrayListExtra("cardList");
        // If either extra is missing, nothing is scanned and the activity finishes at once.
        if (keeperId != null && cardList != null) {
            try {
                OcrUtils.open(cardList, keeperId, result -> handleOcrResult(this, result));
            } catch (Exception e) {
                // If opening OCR throws, the activity finishes without resolving the promise.
                e.printStackTrace();
                finish();
            }
            // Returning here keeps the activity open while OCR runs, and the result callback
            // finishes it.
            return;
        }
        finish();
    }
}
