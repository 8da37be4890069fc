/*
 * Starts an activity that only logs and then closes itself inside onCreate, so it shows no screen.
 * createIntent adds FLAG_ACTIVITY_NEW_TASK so that launch also works from a context that is not an
 * activity, such as a service or the application.
 */
package com.didiglobal.express.driver.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.didiglobal.express.driver.service.log.LogService;

public class FloatButtonHolderActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FloatButtonHolderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void launch(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogService.getInstance().info("FloatButtonHolderActivity onCreate");

        // Calling finish() here ends the activity right after creation; onDestroy then logs the
        // teardown.
        finish();
    }

    @Override
    public void onDestroy() {
        LogService.getInstance().info("FloatButtonHolderActivity onDestroy");
        super.onDestroy();
    }
}
