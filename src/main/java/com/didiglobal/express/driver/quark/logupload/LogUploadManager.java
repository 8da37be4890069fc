/*
 * Collects one day's diagnostic logs, adds a generated device and settings report, zips them into
 * the cache directory and uploads the archive to a URL the caller gives. uploadLogs runs the whole
 * sequence: it writes the report, then filters the PLog files and the user log directory by a
 * yyyyMMdd string in their names. It passes the result to Compress and deletes the report. Once
 * the upload listener reports either outcome, it deletes the archive. findLogFiles supplies the
 * user-directory matches.
 */
package com.didiglobal.express.driver.quark.logupload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.didi.ph.foundation.log.PLog;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.publicservice.old.general.DeviceUtils;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.utils.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LogUploadManager {
    private static final String TAG = "ExpressDriver_" + LogUploadManager.class.getSimpleName();

    private LogUploadManager() {
    }

    public static void uploadLogs(Date date, final String url) {
        final File uploadFile;
        final Context context = DriverApplication.getInstance().getApplicationContext();
        List<File> logFiles = new ArrayList<>(); // log will be compressed.
        List<File> allLogs = PLog.getLogFiles();
        // Files are later matched by whether their name contains this eight-digit string, so the
        // format must agree with how log file names embed their date.
        String suffix = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
        PLog.info(TAG, "find logs which created at " + suffix);

        // The timestamp in the name keeps repeated runs from sharing one report file. The report
        // is deleted after compression whether or not zipping succeeded.
        final File report = new File(DriverApplication.getInstance().getApplicationContext().getCacheDir(), "report_" + System.currentTimeMillis() + ".txt");
        try {
            FileWriter reportWriter = new FileWriter(report);
            reportWriter.append("APP_VERSION:1.6.70");
            reportWriter.append("\nIMEI:").append(AppUtil.getImei(context));
            reportWriter.append("\nVERSION_NAME:").append(DeviceUtils.getAppVersion(context));
            reportWriter.append("\nMANUFACTURER:").append(Build.MANUFACTURER);
            reportWriter.append("\nMODEL:").append(Build.MODEL);
            reportWriter.append("\nDEVICE:").append(Build.DEVICE);
            reportWriter.append("\nVERSION:").append(Build.VERSION.RELEASE);
            reportWriter.append("\nTIME:").append(String.valueOf(System.currentTimeMillis()));
            reportWriter.append("\nEXT_PATH:").append(Environment.getExternalStorageDirectory().getPath());
            reportWriter.append("\nEXT_FREE_SPACE:").append(FileUtil.getAvailableSizeMb() + "MB");
            // Free bytes are integer-divided by 1,048,576, so 5,368,709,120 bytes are reported as
            // 5120MB and any remainder is dropped.
            reportWriter.append("\nIN_FREE_SPACE:").append(context.getCacheDir().getFreeSpace()/(1024 * 1024) + "MB");
            // The report lists the path of every PLog file, not only those matching the date, and
            // then every global preference key with its value.
            reportWriter.append("\n\n\nLog files:");
            if (allLogs == null || allLogs.isEmpty()) {
                reportWriter.append("\n no log find.");
            } else {
                for (File f :
                        allLogs) {
                    reportWriter.append("\n ").append(f.getAbsolutePath());
                }
            }

            reportWriter.append("\n\n\nGlobal Pref:");
            Map<String, ?> globalMap = PrefGlobal.getAll();
            Set<String> keys = globalMap.keySet();
            for (String k :
                    keys) {
                reportWriter.append("\n").append(k).append(" = ").append(String.valueOf(globalMap.get(k)));
            }

            reportWriter.flush();
            reportWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (allLogs != null && !allLogs.isEmpty()) {
            for (File logFile : allLogs) {
                if (logFile.getName().contains(suffix)) {
                    logFiles.add(logFile);
                }
            }
        }

        if (logFiles.isEmpty()) {
            PLog.info(TAG, "no log was created at " + suffix);
        }

        // Because the report is added whenever it exists, an archive is usually produced even when
        // no dated log matched.
        if (report.exists()) {
            logFiles.add(report);
        }

        List<File> userLogs = findLogFiles(suffix);
        if (userLogs != null && userLogs.size() > 0) {
            logFiles.addAll(userLogs);
        }

        PLog.setEnabled(true);
        // compress logs and upload
        if (!logFiles.isEmpty()) {
            File output = null;
            String zipPath = DriverApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "log_compress_at_" + System.currentTimeMillis() + ".zip";
            // If zipping fails, output stays null and nothing is uploaded, but the report is still
            // deleted.
            if (new Compress(logFiles.toArray(new File[logFiles.size()]), zipPath).zip()) {
                output = new File(zipPath);
                PLog.info(TAG, "compress success, file: " + zipPath + " size: " + output.length());
            }

            report.delete();
            uploadFile = output;
        } else {
            uploadFile = null;
        }

        if (uploadFile != null && uploadFile.isFile() && uploadFile.exists()) {
            // Both callbacks delete the archive, so a failed upload leaves no file behind to
            // resend.
            RequestClient.uploadFile(url, uploadFile, new IHttpListener() {
                @Override
                public void onSuccess(Object o) {
                    PLog.info(TAG, "upload log file success.");
                    uploadFile.delete();
                }

                @Override
                public void onFailure(ErrorBean errorBean) {
                    PLog.error(TAG, "upload log file failed.");
                    uploadFile.delete();
                }
            });
        }
    }

    /**
     * Returns null rather than an empty list when the directory is missing or cannot be listed, so
     * callers check for both.
     */
    private static List<File> findLogFiles(String suffix) {

        String userLogPath = FileUtil.getLogDirPath(DriverApplication.getInstance());
        File logDir = new File(userLogPath);
        if (logDir.exists() && logDir.isDirectory() && logDir.listFiles() != null) {
            File[] files = logDir.listFiles();
            List<File> filterList = new ArrayList<>();
            for (File file : files) {
                if (file.isFile() && file.getName().contains(suffix)) {
                    filterList.add(file);
                }
            }
            return filterList;
        }
        return null;
    }
}
