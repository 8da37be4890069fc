package com.draberio.bundle.manager.util

/**
 * 子包 URL 构建工具类
 *
 * 负责根据不同版本的 Bundle 协议构建子包下载 URL
 */
object SubPackageUrlBuilder {

    /**
     * 子包路径段标识
     */
    private const val SUBPACKAGE_SEGMENT = "subpackage"

    /**
     * 默认平台类型
     */
    private const val DEFAULT_PLATFORM = "android"

    /**
     * 构建 2.0.0 协议的子包 URL
     *
     * URL 格式: {download_host}/{bundle_name}/{bundle_ver_name}/{version_code}/{platform}/{sub_name}.zip
     *
     * @param host CDN 域名
     * @param bundleName Bundle 名称
     * @param bundleVersion 包版本号
     * @param versionCode 版本码
     * @param subName 子包名称
     * @param platform 平台类型（android/ios）
     * @return 完整的子包下载 URL
     */
    fun buildSubPackageUrlV2(
        host: String,
        bundleName: String,
        bundleVersion: String,
        versionCode: Long,
        subName: String,
        platform: String = DEFAULT_PLATFORM
    ): String {
        val subPackageUrl =
            StringBuilder("$host/$bundleName/$bundleVersion/$versionCode/$platform/$subName.zip").toString()
        LogUtils.logInfoWithTag(
            "SubPackageUrlBuilder",
            "2.0.0 subPackageUrl = $subPackageUrl"
        )
        return subPackageUrl
    }

    /**
     * 构建 3.0.0 协议的子包 URL
     *
     * URL 格式: {download_host}/{bundle_name}/subpackage/{sub_name}/{platform}/{hash}.zip
     *
     * @param host CDN 域名
     * @param bundleName Bundle 名称
     * @param subName 子包名称
     * @param hashCode 文件哈希值
     * @param platform 平台类型（android/ios）
     * @return 完整的子包下载 URL
     */
    fun buildSubPackageUrlV3(
        host: String,
        bundleName: String,
        subName: String,
        hashCode: String,
        platform: String = DEFAULT_PLATFORM
    ): String {
        // The file is addressed by hash, not by version. E.g. hash "ab12" for sub "s" of bundle
        // "a" gives "{host}/a/subpackage/s/android/ab12.zip".
        val fileName = "$hashCode.zip"
        val subPackageUrl =
            StringBuilder("$host/$bundleName/$SUBPACKAGE_SEGMENT/$subName/$platform/$fileName").toString()
        LogUtils.logInfoWithTag(
            "SubPackageUrlBuilder",
            "3.0.0 subPackageUrl = $subPackageUrl"
        )
        return subPackageUrl
    }
}
