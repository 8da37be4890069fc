/*
 * Checks that the files an unpacked jsApp or jsSdk needs exist on disk, and turns the first
 * missing one into a negative error code. Each verify method walks its getter's list of
 * relative-path and error-code pairs in order. It returns 0 only when every file in that list
 * exists.
 */
package com.didi.dimina.container.secondparty.bundle.util

import com.didi.dimina.container.util.LogUtil
import java.util.LinkedList
import kotlin.jvm.JvmStatic

/**
 * 文件验证类, 判断指定目录下的文件, 是否存在, 方便更快捷的发现问题
 */
object FileChecker {

    const val TAG = "Dimina-PM FileChecker"

    /**
     * 验证 jsApp文件是否都存在
     */
    @JvmStatic
    fun verifyJsApp(jsAppDestDir: String): Int {
        // Each entry starts with "/", so the directory is passed without a trailing separator. For
        // example, "/x" with "/app-service.js" missing returns -9501 and checks nothing further.
        for ((first, second) in jsAppFiles) {
            if (!PmFileUtil.fileExists(jsAppDestDir + first)) {
                LogUtil.error(TAG, "verifyJsApp(), 文件路径不存在, $jsAppDestDir$first")
                return second
            }
        }
        return 0
    }

    /**
     * 验证 jsSdk 文件是否都存在
     */
    @JvmStatic
    fun verifyJsSdk(jsSdkDestDir: String): Int {
        for ((first, second) in jsSdkFiles) {
            if (!PmFileUtil.fileExists(jsSdkDestDir + first)) {
                LogUtil.error(TAG, "verifyJsApp(), 文件路径不存在, $jsSdkDestDir$first")
                return second
            }
        }
        return 0
    }

    val jsAppFiles: List<Pair<String, Int>>
        /**
         * 所有需要被校验的 jsApp 文件
         */
        get() {
            // A new list is built on each access, so changes to one returned list never reach
            // later checks.
            val result: MutableList<Pair<String, Int>> = LinkedList()
            // jsApp的文件列表
            result.add(Pair("/app-config.json", -9500))
            result.add(Pair("/app-service.js", -9501))
            return result
        }

    val jsSdkFiles: List<Pair<String, Int>>
        /**
         * 所有需要被校验的 jsSdk 文件
         */
        get() {
            val result: MutableList<Pair<String, Int>> = LinkedList()
            result.add(Pair("/dev/dm-service.js", -9001))
            result.add(Pair("/dev/dm-webview.js", -9002))
            result.add(Pair("/dev/page-frame.html", -9003))
            return result
        }
}
