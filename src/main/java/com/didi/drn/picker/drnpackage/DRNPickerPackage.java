/*
 * Registers the picker with React Native: createViewManagers supplies one DRNPickerViewManager per
 * call, and the module info provider advertises DRNNativePicker as a TurboModule with constants.
 * getModule returns null for every name, so the package contributes no native module object, only
 * the view manager.
 */
package com.didi.drn.picker.drnpackage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picker RN Package
 */
public class DRNPickerPackage extends TurboReactPackage {

    @Nullable
    @Override
    public NativeModule getModule(String name, @NonNull ReactApplicationContext reactContext) {
        return null;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return () -> {
            Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
            // Both the module key and the class name are the view manager's NAME, so this entry
            // matches what DRNPickerViewManager.getName returns.
            ReactModuleInfo pickerModuleInfo = new ReactModuleInfo(
                    DRNPickerViewManager.NAME,
                    DRNPickerViewManager.NAME,
                    false, // canOverrideExistingModule
                    false, // needsEagerInit
                    true, // hasConstants
                    false, // isCxxModule
                    true // isTurboModule
            );
            moduleInfos.put(DRNPickerViewManager.NAME, pickerModuleInfo);

            return moduleInfos;
        };
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // A new manager is built on every call; its constructor does not keep the context passed
        // in.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new DRNPickerViewManager(reactContext));
        return viewManagers;
    }
}
