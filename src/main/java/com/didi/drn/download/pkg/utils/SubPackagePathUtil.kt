/*
 * Builds sub-package directory paths by plain string joining with "/". The temp variants use the
 * same layouts under a temp root, so a staging path and its final path differ only in the root.
 */
package com.didi.drn.download.pkg.utils

/**
 * 动态子包目录结构与路径拼接工具。
 */
object SubPackagePathUtil {

    /**
     * 动态子包目录名常量
     */
    const val SUB_PACKAGES_DIR = "subPackages"

    /**
     * 组装动态子包的完整路径。
     * 结构：<root>/<bundleName>/subPackages/<subName>/<hashCode>
     *
     * @param root       bundle 下载根目录
     * @param bundleName bundle 名称
     * @param subName    子包名
     * @param hashCode   子包 hashcode
     */
    fun buildSubPackagePath(
        root: String,
        bundleName: String,
        subName: String,
        hashCode: String
    ): String {
        // Example: root r, bundle b, sub s and hash h give "r/b/subPackages/s/h". Nothing is
        // normalized, so a root ending in "/" yields "//".
        return "$root/$bundleName/$SUB_PACKAGES_DIR/$subName/$hashCode"
    }

    /**
     * 组装 bundle 某版本目录下的子包路径。
     * 结构：<root>/<bundleName>/<bundleVersion>/<subName>
     */
    fun buildBundleSubPackagePath(
        root: String,
        bundleName: String,
        bundleVersion: String,
        subName: String
    ): String {
        // Example: r, b, version 1.0 and sub s give "r/b/1.0/s", without the subPackages level.
        return "$root/$bundleName/$bundleVersion/$subName"
    }

    /**
     * 同 [buildSubPackagePath]，用于临时目录。
     */
    fun buildTempSubPackagePath(
        tempRoot: String,
        bundleName: String,
        subName: String,
        hashCode: String
    ): String {
        return "$tempRoot/$bundleName/$SUB_PACKAGES_DIR/$subName/$hashCode"
    }

    /**
     * 同 [buildBundleSubPackagePath]，用于临时目录。
     */
    fun buildTempBundleSubPackagePath(
        tempRoot: String,
        bundleName: String,
        bundleVersion: String,
        subName: String
    ): String {
        return "$tempRoot/$bundleName/$bundleVersion/$subName"
    }
}
