/*
 * Lets a caller supply a set of ReactPackage instances through one method.
 */
package com.didi.drn.api.core;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;

import java.util.Set;

/**
 * 对外暴露的声明ReactPackage的入口
 */
public interface DRNReactPackageProvider {
    @NonNull
    Set<ReactPackage> addReactPackage();
}
