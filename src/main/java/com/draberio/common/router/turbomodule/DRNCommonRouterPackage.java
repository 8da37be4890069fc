package com.draberio.common.router.turbomodule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drn.codegen.DRNCommonRouterPackage.NativeDRNCommonRouterSpec;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The React Native package of the JS router ("DRNCommonRouter" = {@link CommonRouterTurboModule}).
 * The app's package provider adds it, and so does {@link DRNRouterReactPackageProvider}; the module
 * may override an earlier registration, so the two don't clash.
 */
public class DRNCommonRouterPackage extends TurboReactPackage {

    @Nullable
    @Override
    public NativeModule getModule(@NonNull String name, @NonNull ReactApplicationContext reactContext) {
        if (NativeDRNCommonRouterSpec.NAME.equals(name)) {
            return new CommonRouterTurboModule(reactContext);
        }
        return null;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return () -> {
            Map<String, ReactModuleInfo> infos = new HashMap<>();
            infos.put(NativeDRNCommonRouterSpec.NAME, new ReactModuleInfo(
                    NativeDRNCommonRouterSpec.NAME,
                    CommonRouterTurboModule.class.getName(),
                    true,  // canOverrideExistingModule
                    false, // needsEagerInit
                    false, // isCxxModule
                    true   // isTurboModule
            ));
            return infos;
        };
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
