package com.draberio.bundle.manager.model

import androidx.annotation.Keep
import org.json.JSONObject

/**
 * A bundle on the device, as its meta.json describes it: its modules (JS files), the modules of
 * other bundles it depends on, its fonts and its sub-packages. The absolute paths are filled in when
 * the bundle is loaded (see MetaParser).
 */
@Keep
data class DrnBundleMeta(
    var name: String = "",
    var version: String = "",
    var buildMeta: BuildMeta = BuildMeta(),
    var dependencies: List<Dependency> = emptyList(),
    var moduleMap: List<ModuleMap> = emptyList(),
    var fonts: List<Font> = emptyList(),
    var subPackages: List<DRNSubPackageMeta> = emptyList(),
    var extraInfo: ExtraInfo = ExtraInfo()
) {
    /** The bundle's own settings (the "bundleConfig" object of meta.json). */
    @Transient
    var bundleConfig: JSONObject? = null

    @Keep
    data class Font(
        var name: String = "",
        var path: String = "",
        var absolutePath: String = ""
    )

    /** What the device knows of the bundle beside its meta.json. */
    @Keep
    data class ExtraInfo(
        var local: Boolean = false
    )

    /**
     * Completes what Gson left unset from the meta.json text: the bundleConfig object, and the
     * fields whose key is absent or null in the file (Gson leaves them null, whatever their type).
     */
    @Suppress("SENSELESS_COMPARISON")
    fun parse(json: String) {
        if (buildMeta == null) buildMeta = BuildMeta()
        if (dependencies == null) dependencies = emptyList()
        if (moduleMap == null) moduleMap = emptyList()
        if (fonts == null) fonts = emptyList()
        if (subPackages == null) subPackages = emptyList()
        if (extraInfo == null) extraInfo = ExtraInfo()
        bundleConfig = JSONObject(json).optJSONObject("bundleConfig")
    }
}
