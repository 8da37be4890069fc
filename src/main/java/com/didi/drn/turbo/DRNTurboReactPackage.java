/*
 * Registers native modules and view managers with React Native's TurboReactPackage machinery.
 * Module lookup runs through two paths kept in step by hand: createModuleInfoMap describes six
 * module names, and getModule builds an instance for each of those names and returns null for any
 * other. View managers are served lazily by name from viewManagersMap, whose two entries point at
 * the static factory methods, while createViewManagers builds both eagerly.
 */
package com.didi.drn.turbo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drn.exception.DRNExceptionsManagerModule;
import com.didi.drn.turbo.image.FrescoModule;
import com.didi.drn.turbo.image.ImageLoaderModule;
import com.didi.drn.turbo.image.ReactImageManager;
import com.didi.drn.turbo.image.glidesupport.GlideBasedReactTextInlineImageViewManager;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.ViewManagerOnDemandReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.ReleaseDevSupportManager;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.modules.core.HeadlessJsTaskSupportModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRNTurboReactPackage extends TurboReactPackage implements ViewManagerOnDemandReactPackage {

    /**
     * Insertion-ordered, unmodifiable map from view-manager name to a ModuleSpec whose provider
     * calls one of the static factories. The key order fixes the order returned by
     * getViewManagerNames and getViewManagers.
     */
    public final Map<String, ModuleSpec> viewManagersMap  =
            MapBuilder2.ofPairs(
                    "RCTImageView",
                    ModuleSpec.viewManagerSpec(
                            com.didi.drn.turbo.DRNTurboReactPackage::createImageViewManager),
                    "RCTTextInlineImage",
                    ModuleSpec.viewManagerSpec(
                            com.didi.drn.turbo.DRNTurboReactPackage
                                    ::createTextInlineImageManager)
            );

    /**
     * Builds a fresh map on each call, keyed by module name, with each ReactModuleInfo repeating
     * the name as its class name. In the positional flags, the first is true only for
     * ExceptionsManager and HeadlessJsTaskSupport, and the last marks all six entries as turbo
     * modules.
     */
    public static Map createModuleInfoMap() {
        Map moduleInfos = new HashMap();
        moduleInfos.put(
                UnifyBridgeModule.NAME,
                new ReactModuleInfo(
                        UnifyBridgeModule.NAME,
                        UnifyBridgeModule.NAME,
                        false,
                        false,
                        true,
                        false,
                        true
                        ));
        moduleInfos.put(
                "ExceptionsManager",
                new ReactModuleInfo(
                        "ExceptionsManager",
                        "ExceptionsManager",
                        true,
                        false,
                        true,
                        false,
                        true
                        ));
        moduleInfos.put(
                "HeadlessJsTaskSupport",
                new ReactModuleInfo(
                        "HeadlessJsTaskSupport",
                        "HeadlessJsTaskSupport",
                        true,
                        false,
                        true,
                        false,
                        true
                        ));
        moduleInfos.put(
                "DRNEngineTurboModule",
                new ReactModuleInfo(
                        "DRNEngineTurboModule",
                        "DRNEngineTurboModule",
                        false,
                        false,
                        true,
                        false,
                        true
                ));
        moduleInfos.put(
            "ImageLoader",
            new ReactModuleInfo(
                "ImageLoader",
                "ImageLoader",
                false,
                false,
                true,
                false,
                true
            ));
        moduleInfos.put(
            "FrescoModule",
            new ReactModuleInfo(
                "FrescoModule",
                "FrescoModule",
                false,
                false,
                true,
                false,
                true
            ));
        return moduleInfos;
    }

    /**
     * Factory used by viewManagersMap; it returns NativeModule to fit the spec's provider type,
     * and createViewManager casts the result back to ViewManager.
     */
    public static NativeModule createImageViewManager() {
        return new ReactImageManager();
    }

    public static NativeModule createTextInlineImageManager() {
        return new GlideBasedReactTextInlineImageViewManager();
    }

    @Nullable
    @Override
    public ViewManager createViewManager(@NonNull ReactApplicationContext reactContext, @NonNull String viewManagerName) {
        // An unknown name yields null rather than an exception; each hit creates a new manager
        // through the spec's provider.
        ModuleSpec moduleSpec = this.viewManagersMap.get(viewManagerName);
        return moduleSpec != null ? (ViewManager) moduleSpec.getProvider().get() : null;
    }


    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        // Builds both managers directly rather than through viewManagersMap, so a new entry there
        // must also be added here to appear in this eager list.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new ReactImageManager());
        viewManagers.add(new GlideBasedReactTextInlineImageViewManager());
        return viewManagers;
    }

    @Nullable
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Each name here must match a key in createModuleInfoMap, and a name with no branch
        // returns null. FrescoModule is created with two fixed boolean flags.
        if (name.equals(UnifyBridgeModule.NAME)) {
            return new UnifyBridgeModule(reactContext);
        } else if (name.equals("ExceptionsManager")) {
            return new DRNExceptionsManagerModule(reactContext, new ReleaseDevSupportManager());
        } else if (name.equals("HeadlessJsTaskSupport")) {
            return new HeadlessJsTaskSupportModule(reactContext);
        } else if (name.equals("DRNEngineTurboModule")) {
            return new DRNEngineTurboModule(reactContext);
        } else if (name.equals("FrescoModule")){
            return new FrescoModule(reactContext, true, false);
        } else if (name.equals("ImageLoader")){
            return new ImageLoaderModule(reactContext);
        } else {
            return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // The provider rebuilds the info map on every call instead of caching it.
        return () -> createModuleInfoMap();
    }

    @NonNull
    @Override
    public Collection<String> getViewManagerNames(@NonNull ReactApplicationContext reactContext) {
        // Returns an unmodifiable snapshot of the keys in insertion order: RCTImageView, then
        // RCTTextInlineImage.
        return java.util.Collections.unmodifiableList(new ArrayList<>(viewManagersMap.keySet()));
    }

    @NonNull
    @Override
    public List<ModuleSpec> getViewManagers(
            ReactApplicationContext reactContext) {
        // Same snapshot for the specs, in the same order as the names.
        return java.util.Collections.unmodifiableList(new ArrayList<>(viewManagersMap.values()));
    }
}
