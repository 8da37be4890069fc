/*
 * Deletes stale files under a folder in the app's internal storage, external storage or both, as
 * set by a ZombieCleanRule. onClean resolves the root paths from the rule, checks each target
 * directory and passes it to clearFiles, which deletes entries that match the pattern and are
 * older than the expiry. Both methods share invalidCount, which onClean resets on each run. When
 * every root yields nothing, the key is marked invalid through CleanStateMgr, and once the key has
 * more than ten marks it is added to the ignored tasks.
 */
package com.didi.sdk.args.detect.control.task

import android.text.TextUtils
import com.didi.sdk.args.detect.control.DiskControlMgr
import com.didi.sdk.args.detect.control.utils.CleanStateMgr
import com.didi.sdk.args.detect.utils.FileUtils
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.TimeUnit

abstract class ZombieTask() : AbsTask<ZombieCleanRule>(object : TypeToken<ZombieCleanRule>() {}) {

    // Per-run tally of roots that were invalid, empty or had nothing to delete; each root adds at
    // most one.
    private var invalidCount = 0

    /**
     * 内部辅助方法（工具方法）
     */
    private fun clearFiles(dir: File, matchRegex: String, expireDays: Int) {
        val now = System.currentTimeMillis()
        // A blank pattern, "*" or ".*" means no filter, so every entry's name passes.
        val regex = if (matchRegex.trim() in listOf("", "*", ".*")) null else matchRegex.toRegex()
        // With expireDays 7, only entries last modified more than seven days before now qualify.
        val cutoff = now - TimeUnit.DAYS.toMillis(expireDays.toLong())

        // 获取并校验文件列表
        val files = dir.listFiles()
        if (files.isNullOrEmpty()) {
            invalidCount++
            return
        }

        // 过滤文件
        val toDelete = files.filter { file ->
            (regex == null || file.name.matches(regex)) && file.lastModified() < cutoff
        }

        // 批量删除处理
        when {
            toDelete.isEmpty() -> {
                invalidCount++
            }
            else -> {
                // Clears the key's mark count as soon as anything in this directory qualifies for
                // deletion.
                CleanStateMgr.clearMarkCount(key)
                toDelete.forEach { file ->
                    when {
                        // Directories are removed together with all their contents.
                        file.isDirectory -> {
                            file.deleteRecursively()
                            "Deleted expired directory: ${file.absolutePath}"
                        }

                        file.delete() -> {
                            "Deleted expired file: ${file.absolutePath}"
                        }

                        else -> {
                            "Failed to delete file: ${file.absolutePath}"
                        }
                    }
                }
            }
        }
    }

    override suspend fun onClean(rule: ZombieCleanRule) {
        invalidCount = 0
        if (!rule.toggle) {
            return
        }
        // Adding the key to the ignored set does not stop this run; cleaning still continues
        // below.
        if (CleanStateMgr.getMarkInvalidCount(
                key
            ) > 10
        ) { // default 10 times
            CleanStateMgr.addIgnoredTask(key)
        }

        // 获取根路径列表
        val rootPaths = when (rule.rootType) {
            "0" -> listOf(FileUtils.getInternalDirPath(DiskControlMgr.app))
            "1" -> listOf(FileUtils.getExternalDirPath(DiskControlMgr.app))
            "2" -> listOf(
                FileUtils.getInternalDirPath(DiskControlMgr.app),
                FileUtils.getExternalDirPath(DiskControlMgr.app)
            )

            else -> return // 非法类型直接返回
        }

        // 遍历根路径集合
        rootPaths.forEach { rootPath ->
            if (!TextUtils.isEmpty(rootPath)) {
                // 路径拼接
                val targetDir = File(rootPath, rule.path)

                // 目录有效性校验
                if (!FileUtils.isValidDirectory(targetDir)) {
                    invalidCount++
                    "[ZombieTask] invalid directory: ${targetDir.absolutePath}"
                    return@forEach
                }

                // 执行清理
                clearFiles(targetDir, rule.match, rule.expireDay)
            }
        }
        // With rootType "2", two roots that each yield nothing make the count 2, equal to the
        // size, so the key is marked; an empty root path adds nothing to the count.
        if (invalidCount == rootPaths.size) {
            CleanStateMgr.markInvalidCount(key)
            "ZombieTask:${key} are invalid"
        }
    }

    // Manual cleaning takes the same path as scheduled cleaning, including the toggle check and
    // invalid marking.
    override suspend fun onCleanManual(rule: ZombieCleanRule) {
        onClean(rule)
    }
}
