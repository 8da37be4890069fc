package com.didi.drn.trace.util

import com.didi.drn.util.Logger

/**
 * bundlePath 脱敏 + 缩短归一化工具。
 *
 *   normalize 是无状态 function，但会做两件事：
 *     1. **去除 App 进程专属前缀**：/data/user/、/data/data/、
 *        /storage/emulated/0/Android/{data,obb}/、/sdcard/Android/{data,obb}/
 *        之后优先保留 `/files/` 之后的部分，否则跳过首层目录。
 *     2. 缩短：超过 MAX_BUNDLE_PATH_LEN 字符时头部折叠成 "…/<尾部>"，
 *        尾部含 bundle 名。
 */
internal object BundlePathNormalizer {
    private const val TAG = "BundlePathNormalizer"

    /** 缩短阈值：超过此长度时折叠头部、保留尾部（含 bundle 名）。 */
    const val MAX_BUNDLE_PATH_LEN = 256

    /** 父 path 缩短后的分隔符；用户可一眼识别"前面有折叠"。 */
    private const val ELLIPSIS_PREFIX = "…/"

    /**
     * App 进程专属绝对路径前缀。命中即剥离，只剥离第一个命中的前缀。
     */
    private val APP_DATA_PREFIXES = listOf(
        "/data/user/",
        "/data/data/",
        "/storage/emulated/0/Android/data/",
        "/storage/emulated/0/Android/obb/",
        "/sdcard/Android/data/",
        "/sdcard/Android/obb/",
    )

    /**
     * 归一化 bundlePath：
     *   1. 剥离 `?` / `#` 之后内容
     *   2. 剥离已知 scheme 前缀（assets:// / file://）；HTTP(s) 剥到 host 之后
     *   3. 剥离 App 进程专属前缀（/data/user、/data/data、/sdcard/Android/data 等）
     *   4. 折叠连续 `/` 为单 `/`
     *   5. 去除首部 `/`（相对路径化）
     *   6. 超过 [MAX_BUNDLE_PATH_LEN] 时取 `/` 边界 + 尾部 [MAX_BUNDLE_PATH_LEN] - len("…/") 字，前置 `…/`
     *
     * 空串 → null。
     *
     * 纯函数，无副作用。
     */
    private fun normalize(path: String): String? {
        // Whitespace-only input gets past normalizeOrNull and becomes null here once trimmed.
        var s = path.trim()
        // 1. 截断 query / fragment（先于 HTTP 识别）。
        val q = s.indexOf('?').takeIf { it >= 0 }
        // Query and fragment are cut first so that a '/' inside them is not taken as the end of an
        // HTTP host below.
        if (q != null) s = s.substring(0, q)
        val h = s.indexOf('#').takeIf { it >= 0 }
        if (h != null) s = s.substring(0, h)
        // 2a. assets:// / file://：剥 scheme。
        //     assets://file/android_asset/public/... → file/android_asset/public/...
        for (prefix in SCHEME_PREFIXES) {
            if (s.startsWith(prefix)) {
                s = s.substring(prefix.length)
                break
            }
        }
        // 2b. HTTP(s)://：剥到 host 之后（保留资源路径）。
        if (s.startsWith("http://") || s.startsWith("https://")) {
            val hostEnd = s.indexOf('/', s.indexOf("://") + 3)
            s = if (hostEnd >= 0) s.substring(hostEnd + 1) else ""
        }
        // 3. App 专属绝对前缀剥离
        for (prefix in APP_DATA_PREFIXES) {
            if (s.startsWith(prefix)) {
                s = stripAppDataPrefix(s, prefix)
                break
            }
        }
        // 4. 折叠连续 '/'
        s = s.replace(Regex("/{2,}"), "/")
        // 5. 去首部 '/'
        s = s.trimStart('/')
        // 6. 空串 → null
        if (s.isEmpty()) return null
        // 7. 缩短（发生折叠时首字符为 '…'）
        return abbreviatePath(s)
    }

    /**
     * 安全调用：输入为 null / 空串，或归一化过程中抛出任何异常时返回 null；
     * 异常时记录日志。
     */
    fun normalizeOrNull(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        return runCatching { normalize(path) }
            .onFailure { Logger.logTagged(TAG, "normalize failed raw=$path reason=${it.message}") }
            .getOrNull()
    }

    /**
     * 长度超阈值时缩短折叠。
     *
     * 边界：取尾部 (MAX_BUNDLE_PATH_LEN - len("…/")) 字，
     * 优先对齐到 '/' 边界避免切词。
     */
    private fun abbreviatePath(path: String): String {
        if (path.length <= MAX_BUNDLE_PATH_LEN) return path
        // '…' is one char, so r is 254.
        val r = MAX_BUNDLE_PATH_LEN - ELLIPSIS_PREFIX.length
        // 取尾部 r 字起点；向后扫到下一个 '/'，从其后开始（不带 '/' 本身）。
        val cutStart = path.length - r
        val slashIdx = path.indexOf('/', startIndex = cutStart)
        // Example: at length 300, cutStart is 46. A '/' at 50 gives a 249-char tail. A '/' that is
        // only the last char is ignored so the tail is never empty. The result never exceeds 256.
        val start = if (slashIdx in cutStart..<path.length - 1) slashIdx + 1 else cutStart
        val tail = path.substring(start)
        return ELLIPSIS_PREFIX + tail
    }

    /** 已知 scheme。 */
    private val SCHEME_PREFIXES = listOf(
        "assets://",
        "file://",
    )
    /**
     * 剥 App 私有前缀：
     *   - 含 `/files/` 时取其之后的部分。
     *   - 否则直接跳过首层 segment。
     */
    private fun stripAppDataPrefix(s: String, appDataPrefix: String): String {
        // Example: /data/user/0/com.x/files/bundle/a.js gives bundle/a.js.
        // /sdcard/Android/data/com.x/cache/a.js gives cache/a.js.
        val after = s.substring(appDataPrefix.length)
        // App 内 files 子目录启发
        val filesIdx = after.indexOf("/files/")
        // The first "/files/" found wins, so any files directory nested deeper stays in the
        // result.
        if (filesIdx >= 0) return after.substring(filesIdx + "/files/".length)
        // 外部通用：跳过首层 segment（包名 / Android）
        val rest = if (appDataPrefix == "/data/user/") after.substringAfter('/') else after
        val firstSlash = rest.indexOf('/')
        return if (firstSlash >= 0) rest.substring(firstSlash + 1) else rest
    }

}
