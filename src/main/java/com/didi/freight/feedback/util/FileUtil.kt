/*
 * Static helpers for the feedback module's file work: creating a fixed folder tree on external
 * storage, creating or recreating files, copying files and streams, saving bitmaps as JPEG or PNG,
 * and reading video metadata and frames. The image and audio folder getters call getRootDirectory
 * first, so the root is created on demand and both folders sit inside it. Stream saving runs
 * toFileOrNull, then writeStream, which uses ensureFile and ensureDirectory to create missing
 * parents. Many methods catch exceptions, print them, and report failure as -1, null or false
 * instead of throwing. The cache helpers share getCachePath, so saving, checking and deleting a
 * cached picture all use the same file name.
 */
package com.didi.freight.feedback.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtil {

    private val TAG = FileUtil::class.java.simpleName

    /**
     * 512 KiB. writeStream uses it both as the BufferedOutputStream size and as the read chunk
     * size.
     */
    private const val BUFFER_SIZE = 512 * 1024
    /**
     * Relative to the external storage root. getRootDirectory prefixes it with that root.
     */
    private val ROOT_DIR_NAME = "Download" + File.separator + "com.didi.freight.feedback"
    private const val IMAGE_DIR_NAME = "image"
    private const val AUDIO_DIR_NAME = "audio"

    /**
     * 获取可用存储空间（单位：byte）
     */
    fun getAvailableStorage(): Long {
        // Multiplies as Long so large volumes do not overflow Int. For example, 1,000,000 blocks ×
        // 4096 bytes = 4,096,000,000, which is above Int.MAX_VALUE. Any failure returns -1.
        return try {
            val dataDirStat = StatFs(Environment.getExternalStorageDirectory().path)
            dataDirStat.availableBlocks.toLong() * dataDirStat.blockSize
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
    }

    /**
     * 获取可用存储空间（单位：mb）
     */
    fun getAvailableStorageMb(): Long {
        // Integer division truncates. 1,572,864 bytes gives 1, and the -1 error value from
        // getAvailableStorage becomes 0 here.
        return getAvailableStorage() / 1024 / 1024
    }

    /**
     * 空实现
     */
    @JvmStatic
    fun init() {

    }

    /**
     * 创建根目录
     * @return 根目录路径
     */
    fun getRootDirectory(): String {
        // mkdirs also creates the intermediate Download level. Its result is ignored, so the
        // returned path may not exist if creation failed.
        val dir = File(Environment.getExternalStorageDirectory().toString() + File.separator + ROOT_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * 创建图片文件夹
     * @return 图片文件夹绝对路径
     */
    @JvmStatic
    fun getImageDirectory(): String {
        // mkdir is enough here because getRootDirectory has just tried to create the parent.
        val dir = File(getRootDirectory(), IMAGE_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir.absolutePath
    }

    /**
     * 创建音频文件夹
     * @return 音频文件夹绝对路径
     */
    fun getAudioDirectory(): String {
        val dir = File(getRootDirectory(), AUDIO_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * 获取路径中的文件名称
     * @param path 文件路径
     * @return 文件名称
     */
    @JvmStatic
    fun getFileName(path: String?): String? {
        // Takes the text after the last '/'. "a/b/c.jpg" gives "c.jpg". With no slash, lastIndexOf
        // is -1 and +1 gives 0, so the whole string is kept. A path ending in '/' yields an empty
        // name, so the original path is returned. A null path returns null.
        val fileName = path?.substring(path.lastIndexOf("/") + 1)
        return if (!TextUtils.isEmpty(fileName)) fileName else path
    }

    /**
     * Size comes from available() on a fresh stream. The method returns -1 for a missing file or
     * for any exception, such as a null path.
     */
    @JvmStatic
    fun getFileSize(path: String?): Long {
        try {
            val file = File(path)
            return if (file.exists()) {
                FileInputStream(file).use { it.available().toLong() }
            } else {
                -1L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1L
    }

    /**
     * 获取内部存储目录，若不存在，则创建后返回
     * @param context 上下文
     * @param dirName 文件夹名称
     * @return 文件
     */
    @JvmStatic
    fun getInternalDirectory(context: Context, dirName: String?): File {
        // A null or empty dirName selects filesDir itself rather than a subfolder.
        val dir = if (TextUtils.isEmpty(dirName)) {
            context.filesDir
        } else {
            File(context.filesDir, dirName)
        }
        // A mkdirs failure is only logged. The File is still returned, so callers cannot assume it
        // exists.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtilFeedback.logWarning(TAG, "getInternalDirectory fail ,the reason is make directory fail !")
        }
        return dir
    }

    /**
     * 获取视频码率（METADATA_KEY_BITRATE）
     * @param filePath 视频绝对路径
     * @return 视频码率，失败时返回 -1
     */
    @JvmStatic
    fun getVideoDuration(filePath: String?): Int {
        // Reads METADATA_KEY_BITRATE and parses it as Int. A missing key makes !! throw, and so
        // does non-numeric text. The inner finally releases the retriever before the outer catch
        // turns the error into -1.
        return try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(filePath)
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                Integer.parseInt(duration!!)
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * 获取视频的第一帧画面
     * @param url 视频绝对路径
     * @return 视频的第一帧画面
     */
    @JvmStatic
    fun getVideoFrame(url: String?): Bitmap? {
        // Nothing is caught here. Errors from setDataSource reach the caller, after finally has
        // released the retriever. frameAtTime without a time argument picks the retriever's
        // default frame.
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(url)
            return media.frameAtTime
        } finally {
            media.release()
        }
    }

    /**
     * Writes JPEG at quality 100. Errors are only printed and the absolute path is returned
     * anyway, so the result does not show whether the write succeeded.
     */
    @JvmStatic
    fun saveBitmapAsJpeg(bitmap: Bitmap, path: String?): String {
        var out: FileOutputStream? = null
        val file = File(path)
        try {
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return file.absolutePath
    }

    /**
     * 将目标字节流存储在特定位置
     *
     * @param savePath 待存储的路径
     * @param inputStream    目标字节流
     * @return true - 保存成功，false - 保存失败
     */
    @JvmStatic
    fun saveStreamToFile(savePath: String?, inputStream: InputStream?): Boolean {
        // Always overwrites. A blank path becomes a null File, ensureFile(null) fails, and the
        // method returns false without reading the stream.
        return writeStream(toFileOrNull(savePath), inputStream, false)
    }

    /**
     * Deletes any existing file so the result is always a new empty file. An IOException from
     * createNewFile is swallowed, and the final exists() check decides between the File and null.
     */
    @JvmStatic
    fun recreateFile(path: String?): File? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        // Creates missing parent folders first, because createNewFile fails when the parent does
        // not exist.
        file.parentFile.mkdirs()
        try {
            file.createNewFile()
        } catch (ignored: IOException) {
        }
        return if (file.exists()) {
            file
        } else null
    }

    /**
     * 获取缓存路径
     */
    fun getCachePath(context: Context, picName: String): String {
        // Spaces become underscores and ".PNG" is appended. "my pic" maps to
        // "<cacheDir>/my_pic.PNG".
        return context.cacheDir.toString() + File.separator + picName.replace(" ".toRegex(), "_") +
                ".PNG"
    }

    /**
     * 将Bitmap存储在本地缓存
     */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap?, picName: String) {
        // A null bitmap writes nothing and leaves any existing cache file in place.
        if (bitmap == null) {
            return
        }
        var fos: FileOutputStream? = null
        try {
            val file = File(getCachePath(context, picName))
            if (file.exists()) {
                file.delete()
            }
            fos = FileOutputStream(file)
            // PNG is lossless, so Bitmap.compress ignores the quality value 75 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Goes through getCachePath so the name normalization matches saveBitmapToCache.
     */
    fun deleteCacheFile(context: Context, picName: String) {
        val out = File(getCachePath(context, picName))
        if (out.exists()) {
            out.delete()
        }
    }

    /**
     * 判断目录是否存在；若不存在，则尝试创建目录。
     *
     * @param directory 目录
     * @return false - 目录创建失败，true - 目录已存在或目录不存在且创建成功
     * @see ensureFile
     */
    fun ensureDirectory(directory: File?): Boolean {
        // Returns false for null or for an existing non-directory. A missing path returns whatever
        // mkdirs returns.
        return directory != null && if (directory.exists()) {
            directory.isDirectory
        } else {
            directory.mkdirs()
        }
    }

    /**
     * 判断文件是否存在；若不存在，则尝试创建文件。
     *
     * @param file 文件
     * @return false - 文件创建失败，true - 文件已存在或文件不存在且创建成功
     * @see ensureDirectory
     */
    fun ensureFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        // An existing directory at this path gives false, not true.
        if (file.exists()) {
            return file.isFile
        }
        // A bare name such as File("a.txt") has a null parentFile, so ensureDirectory fails and
        // this method returns false. createNewFile also returns false if the file appeared in the
        // meantime.
        if (ensureDirectory(file.parentFile)) {
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 判断当前缓冲文件是否存在
     *
     * @param context     上下文
     * @param fileName 文件名称
     * @return true-存在，false-不存在
     */
    fun isCacheFileExists(context: Context, fileName: String): Boolean {
        // Uses the same normalized cache name as saveBitmapToCache.
        val file = File(getCachePath(context, fileName))
        return file.exists()
    }

    /**
     * 若文件已存在，则删除后复制文件。
     *
     * @param srcPath  源文件路径。
     * @param destPath 目的文件路径。
     * @return 复制到的文件。
     */
    fun copyFileAndGet(srcPath: String?, destPath: String?): File? {
        // 参数异常
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return null
        }

        // 源文件不存在
        val srcFile = File(srcPath)
        // Recreating the destination first guarantees its parent folders exist before copyFile
        // opens it.
        if (!srcFile.exists()) {
            return null
        }

        // 重新创建目的文件
        val destFile: File? = recreateFile(destPath)

        // 复制文件
        copyFile(srcPath, destPath)
        // copyFile reports no errors, so success is judged by matching lengths. A partial copy or
        // a failed recreate returns null.
        if (destFile == null || destFile.length() != srcFile.length()) {
            return null
        }
        return destFile
    }

    /**
     * Copies in 1 MiB chunks and truncates any existing destination. Errors are printed and not
     * returned, so callers must check the result themselves.
     */
    fun copyFile(srcPath: String?, destPath: String?) {
        var input: FileInputStream? = null
        var output: FileOutputStream? = null
        try {
            input = FileInputStream(srcPath)
            output = FileOutputStream(destPath)
            val buffer = ByteArray(1024 * 1024)
            var len: Int
            while (input.read(buffer).also { len = it } != -1) {
                output.write(buffer, 0, len)
            }
            output.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null for a missing file, or when BitmapFactory cannot decode the data. Only
     * FileNotFoundException is caught.
     */
    fun decodeBitmap(picPath: String?): Bitmap? {
        try {
            return FileInputStream(picPath).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 判断字符串是否为空字符串
     * @param str 待判断的字符串
     * @return 是否为空字符串
     */
    fun isBlank(str: String?): Boolean {
        // null, "" and whitespace-only strings count as blank. "  a " does not.
        if (str == null) {
            return true
        }
        for (element: Char in str) {
            if (!Character.isWhitespace(element)) {
                return false
            }
        }
        return true
    }

    /**
     * 如果所需创建的文件不存在，尝试创建，并将目标输入流内容存入该文件
     *
     * @param file         待写入的文件
     * @param inputStream  目标输入流
     * @param isAppendMode 是否增量追加，true 表示追加，false 表示覆盖操作
     */
    fun writeStream(file: File?, inputStream: InputStream?, isAppendMode: Boolean): Boolean {
        // Fails early when the stream is null or the file cannot be created. Once past this check,
        // the method owns inputStream and closes it whatever the outcome.
        if (inputStream == null || !ensureFile(file)) {
            "create file <" + file + "> failed."
            return false
        }
        var outputStream: BufferedOutputStream? = null
        var success = false
        try {
            // With isAppendMode false the file is truncated. With true, bytes are added after the
            // existing content.
            outputStream = BufferedOutputStream(FileOutputStream(file, isAppendMode), BUFFER_SIZE)
            val data = ByteArray(BUFFER_SIZE)
            var len: Int
            while (inputStream.read(data).also { len = it } != -1) {
                outputStream.write(data, 0, len)
            }
            // Set only after the whole stream has been copied. A failed close afterwards does not
            // change the result.
            success = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return success
    }

    /**
     * 转换为文件，如果路径无效，则不做任何处理
     *
     * @param path 文件路径
     */
    fun toFileOrNull(path: String?): File? {
        // Whitespace-only paths also become null, so callers get no File for unusable paths.
        return if (isBlank(path)) null else File(path)
    }
}
