package com.didiglobal.express.driver.env;

import android.os.Bundle;
import android.text.TextUtils;

import com.didiglobal.express.driver.databinding.ActivityHummerEnvBinding;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.ui.base.BaseActivity;

/**
 * Debug page: the host that Hummer pages load from while developing. A non-empty host switches
 * Hummer pages to it when the page is left; an empty one switches them back to remote.
 */
public class HummerEnvActivity extends BaseActivity {

    public ActivityHummerEnvBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHummerEnvBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ip.setText(PrefGlobal.getString(Env.KEY_CUSTOM_HOST, ""));
    }

    @Override
    public void onPause() {
        super.onPause();
        String host = binding.ip.getText().toString().trim();
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, host);
        PrefGlobal.putString(Env.KEY_HUMMER_ENV, String.valueOf(TextUtils.isEmpty(host) ? Env.ENV_REMOTE : Env.ENV_CUSTOM));
    }
}
