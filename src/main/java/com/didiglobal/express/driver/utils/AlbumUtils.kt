/*
 * Helpers for picked images: one resolves a content Uri to a file path through MediaStore, and the
 * other turns a Bitmap into a Base64 JPEG string.
 */
package com.didiglobal.express.driver.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.apache.commons.codec.binary.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException

object AlbumUtils {
  @JvmStatic
  fun getRealPathFromUri(context: Context, uri: Uri?): String {
    var cursor: Cursor? = null
    // A null uri, a null cursor, an empty result or a missing column all throw inside the try and
    // come back as an empty string. The cursor is closed either way.
    return try {
      val proj = arrayOf(MediaStore.Images.Media.DATA)
      cursor = context.contentResolver.query(uri!!, proj, null, null, null)!!
      val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
      cursor.moveToFirst()
      val picPath: String = cursor.getString(column_index)
      picPath
    } catch (e: Exception) {
      e.printStackTrace()
      ""
    } finally {
      cursor?.close()
    }
  }

  @JvmStatic
  fun bitmapToBase64(bitmap: Bitmap?, quality: Int = 30): String {
    var base64 = ""
    if (bitmap != null) {
      try {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality defaults to 30. A null bitmap or an IOException leaves the result empty.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)

        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()

        val byteArray = byteArrayOutputStream.toByteArray()
        base64 = Base64.encodeBase64String(byteArray)
      } catch (e: IOException) {
      }
    }
    return base64
  }
}
