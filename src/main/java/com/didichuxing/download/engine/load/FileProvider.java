/*
 * Maps an md5 string to files in one download directory: "<md5>.temp" holds a download in progress
 * and "<md5>.apk" the finished package. init sets the directory. Until then isAvailable reports
 * false and exist returns null, while the other methods do not check it. A download writes to the
 * temp file, rename moves it to the apk name and sets mode 755, and exist later accepts that apk
 * only when its computed md5 matches.
 */
package com.didichuxing.download.engine.load;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.UpLogger;
import com.didichuxing.upgrade.util.Utils;

import java.io.File;
import java.io.IOException;

public class FileProvider implements DownloadFileProvider {

    public static final String TAG = "UpgradeSDK_FileProvider";

    public File dir;

    /**
     * Created on the first getInstance call and shared, so init on it sets the directory for every
     * caller.
     */
    public static FileProvider instance;

    public static FileProvider getInstance() {
        if (instance == null) {
            instance = new FileProvider();
        }
        return instance;
    }

    @Override
    public boolean isAvailable() {
        return dir != null;
    }


    @Override
    public boolean hasEnoughSpace(long size) {

        try {
            // Any exception from the space check is treated as not enough space.
            return Utils.isSpaceEnough(size);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取apk文件，不存在时创建
     */
    @Override
    public File getApkFile(String md5) {
        File ret = new File(dir, md5 + ".apk");
        if (!ret.exists()) {
            try {
                // The file is returned even if creation fails, since the IOException is only
                // printed.
                ret.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public File findApkFile(String md5) {

        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        File ret = new File(dir, md5 + ".apk");
        if (!ret.exists()) {
            return null;
        }
        return ret;
    }

    /**
     * 获取临时文件
     *
     * @throws IOException
     */
    @Override
    public File getTempFile(String md5) throws IOException {
        File ret = null;

        // The existence check and creation run under the instance lock.
        synchronized (this) {
            ret = new File(dir, md5 + ".temp");
            if (!ret.exists()) {
                ret.createNewFile();
            }
        }

        return ret;
    }

    /**
     * 判断apk是否已经存在，如果存在，返回那个文件
     *
     * @param md5
     * @return
     */
    @Override
    public File exist(final String md5) {

        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        if (dir == null) {
            return null;
        }
        //判断是否已经有一个文件
        File old = new File(dir, md5 + ".apk");
        if (!old.exists()) {
            return null;
        }
        // A mismatch, or a null result from the md5 computation, deletes the apk so the caller
        // downloads it again.
        final String fileMd5 = FileUtils.getFileMd5(old);
        if (md5.equals(fileMd5)) {
            UpLogger.log(TAG, "provided md5 = " + md5 + "  old apk md5 = " + fileMd5);
            return old;
        }
        //删除本次下载文件
        old.delete();

        return null;
    }

    public void init(Context context) {
        dir = FileUtils.getDownloadDir(context);
    }

    @Override
    public File rename(String md5) throws IOException {
        final File temp = getTempFile(md5);
        // The empty third slot receives the apk path after the move.
        final String cmd[] = {"chmod", "755", ""};
        File finalOne = new File(dir, md5 + ".apk");
        temp.renameTo(finalOne);
        try {
            cmd[2] = finalOne.getAbsolutePath();
            // Waits for chmod to finish, and a failure here is only logged, so the apk file is
            // still returned.
            final Process process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
        } catch (Exception e) {

            e.printStackTrace();
            UpLogger.log(TAG, e.getMessage());
        }

        return finalOne;
    }

}
