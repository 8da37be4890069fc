/*
 * Decides whether a bundle's metadata opts into sub-package reuse by requiring two signals
 * together. isSubPackageReuseEnabled turns a missing version into an empty string and has
 * isVersionAtLeast compare it with 3.0.0. It then scans the sub-packages for a non-empty
 * packageHash and logs an error when only one of the two signals holds.
 */
package com.draberio.bundle.manager.util;

import com.draberio.bundle.manager.model.BuildMeta;
import com.draberio.bundle.manager.model.DRNSubPackageMeta;
import com.draberio.bundle.manager.model.DrnBundleMeta;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 接口版本判定工具。
 */
public final class InterfaceVersionUtils {

    @NotNull
    public static final String TAG = "InterfaceVersionUtils";

    /**
     * 启用子包复用的最低接口版本。
     */
    @NotNull
    public static final String REQUIRED_INTERFACE_VERSION = "3.0.0";

    @NotNull
    public static final InterfaceVersionUtils INSTANCE = new InterfaceVersionUtils();

    private InterfaceVersionUtils() {}

    /**
     * bundle 是否支持子包复用：interfaceVersion（buildMeta.interfaceVersion）>= {@link #REQUIRED_INTERFACE_VERSION}
     * 且任一子包 packageHash 非空时启用；两者不一致时记录告警并按旧行为处理。
     */
    public final boolean isSubPackageReuseEnabled(@Nullable DrnBundleMeta meta) {
        if (meta == null) {
            LogUtils.INSTANCE.logInfoWithTag(TAG,
                    "isSubPackageReuseEnabled, meta=null, enabled=false");
            return false;
        }
        BuildMeta buildMeta = meta.getBuildMeta();
        // A missing buildMeta or interfaceVersion becomes "", which isVersionAtLeast rejects at
        // once, so such bundles never get reuse.
        String iv = buildMeta != null ? buildMeta.getInterfaceVersion() : "";
        if (iv == null) {
            iv = "";
        }
        boolean ivOk = isVersionAtLeast(iv, REQUIRED_INTERFACE_VERSION);
        // 只要任一子包携带非空 packageHash 即视为满足
        boolean hashOk = false;
        List<DRNSubPackageMeta> embedded = meta.getSubPackages();
        if (embedded != null) {
            for (DRNSubPackageMeta sp : embedded) {
                String packageHash = sp.getPackageHash();
                // Stops at the first sub-package with a non-empty hash; a null or empty list
                // leaves hashOk false.
                if (packageHash != null && packageHash.length() != 0) {
                    hashOk = true;
                    break;
                }
            }
        }
        boolean enabled = ivOk && hashOk;
        // Logs only when exactly one signal holds; when both fail, only the info line below is
        // written.
        if (ivOk != hashOk) {
            LogUtils.INSTANCE.logErrorWithTag(TAG,
                    "[META_CONTRACT_VIOLATION] bundle=" + meta.getName() + "@" + meta.getVersion()
                    + ", interfaceVersion=" + iv + " (>=3.0.0:" + ivOk
                    + ") but any{packageHash\u975e\u7a7a}=" + hashOk
                    + ". Likely build-side meta.json misconfig; falling back to legacy(2.0.0) for safety.");
        }
        LogUtils.INSTANCE.logInfoWithTag(TAG,
                "isSubPackageReuseEnabled, interfaceVersion=" + iv + ", ivAtLeast300=" + ivOk
                + ", anyPackageHash=" + hashOk + ", enabled=" + enabled);
        return enabled;
    }

    /** 纯数字点分版本比较 current >= required；current 为空时返回 false。 */
    public final boolean isVersionAtLeast(String current, String required) {
        // current must be non-null, since length() is called on it before anything else.
        if (current.length() == 0) {
            return false;
        }
        List<Integer> currentParts = new ArrayList<>();
        for (String s : current.split("\\.", -1)) {
            // Segments that are not plain integers, such as "0-beta" or the empty pieces kept by
            // the -1 split limit, are dropped, so "3.0.0-beta" parses to [3, 0].
            Integer n = StringsKt.toIntOrNull(s);
            if (n != null) {
                currentParts.add(n);
            }
        }
        List<Integer> requiredParts = new ArrayList<>();
        for (String s : required.split("\\.", -1)) {
            Integer n = StringsKt.toIntOrNull(s);
            if (n != null) {
                requiredParts.add(n);
            }
        }
        // Compares position by position up to the shorter list, and the first unequal part
        // decides: "3.1" passes and "2.9.9" fails.
        for (int i = 0; i < currentParts.size() && i < requiredParts.size(); i++) {
            if (!currentParts.get(i).equals(requiredParts.get(i))) {
                return currentParts.get(i) > requiredParts.get(i);
            }
        }
        return currentParts.size() >= requiredParts.size();
    }
}
