/*
 * Helpers that move Bitmaps between memory, Base64 text, app-private files and the shared gallery.
 * Each write path compresses to JPEG. The QR path writes one fixed file under filesDir, the album
 * path writes a new time-named file and registers it with MediaStore and the media scanner, and
 * saveBitmapToFile writes to a file the caller supplies. bitmapToDataUrl builds a data URL, and
 * decodeBase64Bitmap accepts either such a URL or bare Base64.
 */
package com.didiglobal.express.driver.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import com.didiglobal.express.driver.framework.DriverApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class BitmapUtils {

    /**
     * Inserts the bitmap into MediaStore with no title or description, then sends a scan broadcast
     * for a fixed path; a null bitmap does nothing.
     */
    fun saveToGallery(mContext: Context, bitmap: Bitmap?) {
        if (bitmap == null) return
        MediaStore.Images.Media.insertImage(mContext.contentResolver, bitmap, null, null)

        val uri = Uri.parse("file:///sdcard/namecard/")
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        mContext.sendBroadcast(intent)
    }


    companion object {


        fun decodeBase64Bitmap(value: String?): Bitmap {
            var value = value
            // For a data URL such as "data:image/jpeg;base64,AAAA" only the segment after the
            // first comma is decoded, so prefixed and bare input decode the same way.
            if (!TextUtils.isEmpty(value) && value!!.contains(",")) {
                val array: Array<String> = value.split(",").toTypedArray()
                value = array[1]
            }
            val bitmapArray: ByteArray = Base64.decode(value, Base64.NO_WRAP)
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        }

        /**
         * Every call writes the same path, filesDir + QR_PIC_DIR + "qr.jpg", so each new QR image
         * replaces the last one; returns that absolute path, or null on an IOException.
         */
        fun saveQrCode(mBitmap: Bitmap): String? {
            val localPath: String =
                DriverApplication.getInstance().getFilesDir().getAbsolutePath() + QR_PIC_DIR
            try {
                val fileName = localPath + getQrFileName() + ".jpg"
                val file = File(fileName)
                if (!file.exists()) {
                    file.parentFile.mkdirs()
                    file.createNewFile()
                }
                FileOutputStream(fileName).use { fos ->
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
                return file.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        fun getQrFileName(): String {
            return "qr"
        }

        const val QR_PIC_DIR = "/qr_pic/"

        fun bitmapToDataUrl(bitmap: Bitmap?, start_quality: Int): String? {
            // Non-positive quality falls back to 50, e.g. 0 gives 50 while 80 stays 80.
            val quality = if (start_quality <= 0) 50 else start_quality
            if (bitmap == null) {
                return null
            }
            val byteArrayOutputStream = ByteArrayOutputStream()
            try {
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG, quality,
                    byteArrayOutputStream
                )
                byteArrayOutputStream.flush()
                byteArrayOutputStream.close()

                val byteArray = byteArrayOutputStream.toByteArray()
                // Base64.DEFAULT inserts line breaks into long output, so the data URL can span
                // several lines.
                return "data:image/jpeg;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }


        fun saveImageToAlbum(context: Context, bmp: Bitmap) {
            val appDir = File(LocalPathManager.getInstance().imageDir, "QrCode")
            if (!appDir.exists()) {
                appDir.mkdir()
            }
            // Millisecond timestamp names give each saved image its own file rather than
            // overwriting an earlier one.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file = File(appDir, fileName)
            try {
                FileOutputStream(file).use { fos ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
            } catch (e: FileNotFoundException) {
                // Write failures are printed and rethrown, so the caller learns the file was not
                // saved and the gallery steps below are skipped.
                e.printStackTrace()
                throw e
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }

            try {
                // Registers the written file in MediaStore; a FileNotFoundException here is only
                // printed, so the media scan still runs.
                MediaStore.Images.Media.insertImage(
                    context.contentResolver, file.absolutePath, fileName, null
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath),
                null,
                null
            )

        }


        fun saveBitmapToFile(bmp: Bitmap, file: File?) {
            val stream = ByteArrayOutputStream()
            // Compresses at quality 20 into memory first. Any exception while opening or writing
            // the file is printed and swallowed, so the caller gets no signal of failure.
            bmp.compress(Bitmap.CompressFormat.JPEG, 20, stream)
            try {
                FileOutputStream(file).use { fos ->
                    fos.write(stream.toByteArray())
                    fos.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


}
