/*
 * Copies plain text to the system clipboard through ClipboardManager, as ClipData with a null
 * label; null text is ignored.
 */
package com.didi.dimina.container.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * 剪贴板工具类
 */
class ClipboardUtil {
    companion object {

        /**
         * 复制文本到剪贴板
         * @param ctx Context上下文
         * @param text 要复制的文本内容，如果为null则不执行复制
         *
         * 注意：
         * - 该方法会自动获取系统剪贴板服务
         * - 复制的内容不会有标签描述
         * - 如果传入null文本则不会执行复制操作
         */
        @JvmStatic
        fun copyToClipboard(ctx: Context, text: String?) {
            text ?: return
            val cmb = ctx.getSystemService(Context.CLIPBOARD_SERVICE)
            // This unchecked cast throws ClassCastException if the service lookup returns null or
            // another type.
            val clipboardManager = cmb as ClipboardManager
            val clipData = ClipData.newPlainText(null, text)
            clipboardManager.setPrimaryClip(clipData)
        }
    }
}
