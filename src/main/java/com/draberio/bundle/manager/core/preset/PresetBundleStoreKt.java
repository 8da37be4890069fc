/*
 * Empties the shared preferences store named by SP_DRN_BUNDLE_PRESET, using the context held by
 * the DRNBundleManager singleton instance.
 */
package com.draberio.bundle.manager.core.preset;

import com.draberio.bundle.manager.DRNBundleManager;
import com.draberio.bundle.manager.util.SpUtilsKt;

public final class PresetBundleStoreKt {

    public static final void clearPresetBundles() {
        SpUtilsKt.clearSharedPreferences(DRNBundleManager.INSTANCE.getContext(), SpUtilsKt.SP_DRN_BUNDLE_PRESET);
    }
}
