package com.didi.freight.feedback.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Uri 转文件
 */
object UriUtils {
    /**
     * A file uri gives its own file; a content uri is copied into the cache folder under its
     * display name.
     */
    @JvmStatic
    fun uri2File(context: Context, uri: Uri?): File {
        if (uri == null) return File("")
        if (ContentResolver.SCHEME_FILE == uri.scheme || uri.scheme == null) {
            return File(uri.path ?: "")
        }
        var name: String? = null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val file = File(context.cacheDir, name ?: "feedback_${System.currentTimeMillis()}")
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return file
    }
}
