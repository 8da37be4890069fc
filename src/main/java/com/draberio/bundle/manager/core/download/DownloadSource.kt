package com.draberio.bundle.manager.core.download

/**
 * 下载来源
 */
enum class DownloadSource(val code: Int = -1, val source: String = "") {
    OpenPage(1, "openPage"),    // openPage直接下载
    PreDownload(2, "preDownload"), // 预下载
    OpenPageAsync(3, "openPageAsync"), // openPage后异步下载
    SpecificDownload(4, "specificDownload"),
    BatchUpdate(5, "batchUpdate"),  // 批量检查
    SubPackage(6, "subPackage"),   // 子包下载
    LocalDev(7, "localDev"),      // 本地开发环境
}
