/*
 * Reports whether the device appears rooted by running five independent checks and returning true
 * as soon as one succeeds. The checks look for executable su binaries at fixed paths, run `which
 * su` in a child process, look for two superuser APKs, test the build tags for "test-keys", and
 * write a byte to /data and read it back. Any exception inside a check is caught, so isRooted
 * itself does not throw from these checks.
 */
package com.didichuxing.dfbasesdk.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class RootUtils {

    private RootUtils() {
    }

    public static boolean isRooted() {
        // || short-circuits, so later checks, including the write to /data, run only when every
        // earlier one returned false.
        return checkSuBinaryExists() || checkRootMethod2()
                || checkRootMethod3() || checkBuildTags()
                || checkSuFileWritable();
    }

    /**
     * 检查常见的su路径下是否存在可执行的su文件
     */
    private static boolean checkSuBinaryExists() {
        final String SU_PATHS[] = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };

        for (String path : SU_PATHS) {
            File file = new File(path);
            // A file at the path counts only if it is also executable by this process.
            if (file.exists() && file.canExecute()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查是否存在su命令
     * <p/>
     * 执行 which su 命令，有su返回路径，没su返回null
     */
    private static boolean checkRootMethod2() {
        Process process = null;
        try {
            // `which` prints a path on stdout only when su is on PATH, so any output line counts
            // as rooted. Any failure, such as `which` being absent, counts as not rooted.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                // Destroys the child process whether or not a line was read.
                process.destroy();
            }
        }
    }

    private static boolean checkRootMethod3() {
        final String SU_PATHS[] = {
                "/system/app/Superuser.apk",
                "/system/app/SuperSU/SuperSU.apk"
        };

        for (String path : SU_PATHS) {
            // Only existence is checked; the files are not inspected.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkBuildTags() {
        String buildTags = Build.TAGS;
        // A null TAGS value counts as not rooted.
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Writes byte 1 to /data/su_test, then reads it back. Trace: if the write fails and no file
     * exists, the open throws, in is null, and the method returns false. If an existing file
     * starts with byte 1, it returns true even when the write failed. An empty file gives read()
     * == -1, so it returns false.
     */
    private static boolean checkSuFileWritable() {
        FileOutputStream out = null;
        try {
            LogUtils.d("try write to " + "/data/su_test");
            out = new FileOutputStream("/data/su_test");
            out.write(1);
            LogUtils.d("write ok...");
        } catch (Exception e) {
            // 写入失败时仍继续尝试读取
            LogUtils.logStackTrace(e);
        } finally {
            IOUtils.closeQuietly(out);
        }

        FileInputStream in = null;
        // Starts true so that only a read byte other than 1 makes it false. If the file opened but
        // read threw, the value stays true.
        boolean result = true;
        try {
            LogUtils.d("try read from " + "/data/su_test");
            in = new FileInputStream("/data/su_test");
            if (in.read() != 1) {
                result = false;
            }
            LogUtils.d("read ok...");
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
            if (in == null) {
                return false;
            }
        } finally {
            IOUtils.closeQuietly(in);
        }
        return result;
    }

    private static boolean checkSuCommand() {
        Process process = null;
        DataOutputStream os = null;
        try {
            LogUtils.d("try exec su command");
            process = Runtime.getRuntime().exec("su");

            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();

            int exitValue = process.waitFor();
            LogUtils.d("su exitValue====" + exitValue);
            return exitValue == 0;
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
            return false;
        } finally {
            IOUtils.closeQuietly(os);

            if (process != null) {
                process.destroy();
            }

        }
    }
}
