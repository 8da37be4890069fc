/*
 * Fills the form from the values already stored, and writes nothing back until the confirm button
 * calls save. save turns the spinner position and each radio group into the 0/1/2 codes that Env
 * reads, stores them through PrefGlobal and then finishes the host activity. Because the spinner
 * position is stored as the code, ENV_NAMES must stay in Env's code order.
 */
package com.didiglobal.express.driver.env;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didiglobal.express.driver.databinding.DialogHostConfigForTestBinding;
import com.didiglobal.express.driver.dokit.DevModeKit;
import com.didiglobal.express.driver.env.utils.PrefGlobal;

/**
 * Debug page of ChangeEnvActivity: picks the server environment (remote, platform or one custom
 * host), where Hummer pages and DRN bundles load from, the osim key and dev mode, and stores them
 * in PrefGlobal for Env to read.
 */
public class TestConfigDialogFragment extends Fragment {

    /**
     * Position 0 is ENV_REMOTE, 1 is ENV_LOCAL and 2 is ENV_CUSTOM, so picking 自定义 stores "2".
     */
    public static final String[] ENV_NAMES = {"远程", "平台", "自定义"};

    public DialogHostConfigForTestBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogHostConfigForTestBinding.inflate(inflater, container, false);
        binding.spinnerConfig.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, ENV_NAMES));
        // The stored code is used directly as the spinner position, for example custom (2) selects
        // the third name.
        binding.spinnerConfig.setSelection(Env.getEnvConfig());
        // This one field is Env.KEY_CUSTOM_HOST, the single custom host used for every service as
        // well as for Hummer pages and DRN bundles.
        binding.editHummerRootPath.setText(PrefGlobal.getString(Env.KEY_CUSTOM_HOST, ""));
        binding.editOsim.setText(Env.getOsimKey());
        int hummer = Env.getDefaultHummerConfig();
        // Only 0 and 1 have their own buttons, so custom and any other code both show the manual
        // button.
        binding.radioGroupHummerRoot.check(hummer == Env.ENV_REMOTE ? binding.radioHummerRootRemote.getId()
                : hummer == Env.ENV_LOCAL ? binding.radioHummerRootLocal.getId() : binding.radioHummerRootManual.getId());
        int drn = Env.getDefaultDrnGrayConfig();
        // radioDrnGrayOff stands for ENV_CUSTOM here, matching the mapping in save.
        binding.radioGroupDrnGray.check(drn == Env.ENV_REMOTE ? binding.radioDrnGrayOnline.getId()
                : drn == Env.ENV_LOCAL ? binding.radioDrnGrayTest.getId() : binding.radioDrnGrayOff.getId());
        binding.radioGroupDevMode.check(DevModeKit.IS_DEV_MODE ? binding.radioOpenDevMode.getId() : binding.radioCloseDevMode.getId());
        binding.btnConfirm.setOnClickListener(v -> save());
        return binding.getRoot();
    }

    public final void save() {
        // The selected position becomes the stored code, for example choosing 平台 stores "1".
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(binding.spinnerConfig.getSelectedItemPosition()));
        // Trimmed before storing. When the host is empty, Env's custom environment falls back to
        // the "-test" hosts.
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, binding.editHummerRootPath.getText().toString().trim());
        PrefGlobal.putString(Env.KEY_OSIM, binding.editOsim.getText().toString().trim());
        int hummer = binding.radioGroupHummerRoot.getCheckedRadioButtonId();
        // If no button is checked, the id is -1 and matches neither test, so ENV_CUSTOM is stored.
        PrefGlobal.putString(Env.KEY_HUMMER_ENV, String.valueOf(hummer == binding.radioHummerRootRemote.getId() ? Env.ENV_REMOTE
                : hummer == binding.radioHummerRootLocal.getId() ? Env.ENV_LOCAL : Env.ENV_CUSTOM));
        int drn = binding.radioGroupDrnGray.getCheckedRadioButtonId();
        PrefGlobal.putString(Env.KEY_DRN_ENV, String.valueOf(drn == binding.radioDrnGrayOnline.getId() ? Env.ENV_REMOTE
                : drn == binding.radioDrnGrayTest.getId() ? Env.ENV_LOCAL : Env.ENV_CUSTOM));
        DevModeKit.setDevMode(binding.radioGroupDevMode.getCheckedRadioButtonId() == binding.radioOpenDevMode.getId());
        // getActivity is null once the fragment is detached, and then the finish call is skipped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
