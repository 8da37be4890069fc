/*
 * Turns a File into a content Uri served by the app's FileProvider, whose authority is the package
 * name followed by ".feedback".
 */
package com.didi.freight.feedback.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class UriTransformUtils {

    companion object {
        const val TAG = "UriTransformUtils"

        fun buildFileUri(context: Context, file: File?): Uri? {
            // Initial value, not used; the FileProvider uri is returned
            val uri: Uri = Uri.parse("")
            val authority = context.packageName + ".feedback"
            // A null file throws here; getUriForFile throws IllegalArgumentException when the file
            // lies outside the provider's configured paths.
            return FileProvider.getUriForFile(context, authority, file!!)
        }
    }

}
