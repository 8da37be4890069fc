/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity: the SDK
 * screens' base activity: reads its intent (handleIntent), sets the layout getLayoutId gives,
 * then initView. */
package com.didichuxing.dfbasesdk.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class DiSafetyBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        setContentView(getLayoutId());
        initView();
    }

    public void handleIntent(Intent intent) {
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
