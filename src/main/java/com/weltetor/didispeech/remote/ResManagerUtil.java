/*
 * Keeps a downloadable model package current and tells callers which directory holds the model
 * files. willTriggerDownload and isNeedDownload decide whether a download is due. They compare a
 * stored path and version in SharedPreferences with a remotely configured version, and also check
 * that three model files exist. getResFileName and startDownloadAsync each start at most one
 * background job at a time, guarded by downloadLock and isDownloading. The job runs the public
 * updateRes, whose download callback unpacks the archive, moves its .mnn files into the app files
 * directory and stores the new path and version. The job's finally block clears isDownloading and
 * counts down downloadLatch, which wakes any caller that found a job already running.
 */
package com.weltetor.didispeech.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.weltetor.didispeech.audioquality.AudioQualityChecker;
import com.weltetor.didispeech.framework.utils.FileUtils;
import com.weltetor.didispeech.init.voiceprint.VoiceprintInitImpl;
import com.weltetor.didispeech.SpeechApolloUtil;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechOmegaUtil;
import com.weltetor.speech.SpeechDownload;
import com.weltetor.speech.download.CallBack;
import com.weltetor.speech.download.DownloadError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ResManagerUtil {

    /**
     * Fallback JSON used only by the public updateRes when the remote resConfig is absent. It
     * carries the download_url, md5, file_size and version keys that updateRes reads.
     */
    private static final String DEFAULT_RES_CONFIG= "{\"download_url\":\"https://cdn.example/speech-res/102/model.zip\",\"file_size\":16381577,\"md5\":\"e02414e9d895aaea7bdd1b4e7cd2fc4d\",\"version\":102}";

    /**
     * Path handed back to callers. getResFileName sets it from preferences before a download
     * starts, and the unpack step overwrites it with the files directory on success.
     */
    private static volatile String mConfigPath;
    /**
     * Name of the SharedPreferences file; the next two constants are the keys for the stored path
     * and version inside it.
     */
    static final String res_sp_name = "detect_file_sp_new";
    static final String res_new_file_name="detect_new_file_name_new";
    static final String res_version="detect_res_version_new";

    // 下载状态标志和同步锁
    private static volatile boolean isDownloading = false;
    /**
     * Replaced with a fresh latch by each job that starts, and counted down in that job's finally
     * block, so callers that arrive mid-download can wait for the end.
     */
    private static volatile CountDownLatch downloadLatch;
    /**
     * Guards the check-then-set on isDownloading and the swap of downloadLatch, so two threads
     * cannot both start a job.
     */
    private static final Object downloadLock = new Object();

    /**
     * Returns the stored path at once when no download is due. Otherwise it starts a job and waits
     * up to the resTimeout value for it. A caller that finds a job already running waits without a
     * time limit for that job to finish.
     */
    public static String getResFileName(Context context) {
        CountDownLatch pendingLatch;
        CountDownLatch ownLatch = null;
        // 检查是否需要下载
        synchronized (downloadLock) {
            // Only the thread that sees no job running may start one; every other thread falls
            // through and picks up downloadLatch below.
            if (!isDownloading) {
                // 先获取配置路径，避免在下载开始后再获取
                boolean isNeedDownload=willTriggerDownload(context);
                SharedPreferences sp = context.getSharedPreferences(res_sp_name, Context.MODE_PRIVATE);
                String path=sp.getString(res_new_file_name,"");
                // Set before the download begins, so on failure or timeout the caller still gets
                // the previously stored path, which may be an empty string.
                mConfigPath=path;
                SpeechLogger.debug("getResFileName: needDownload=" + isNeedDownload);
                if (!isNeedDownload) {
                    // 不需要下载，直接返回已有路径
                    return path;
                }
                // Set inside the lock before the job is submitted, so a concurrent
                // startDownloadAsync or getResFileName sees the job as running and does not start
                // a second one.
                isDownloading = true;
                downloadLatch = new CountDownLatch(1);

                // Separate per-call latch, counted down by the download callback rather than at
                // thread end, so this caller can resume as soon as the result is known.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // True only when a path was stored and that path still exists on disk.
                final boolean isResExist=!TextUtils.isEmpty(path) && new File(path).exists();

                // 在线程池中启动下载
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Returns after starting the download; the callback later counts
                            // countDownLatch down on success or error.
                            updateRes(context, isResExist, countDownLatch);
                            // 等待下载完成（最多90秒），与startDownloadAsync一致
                            countDownLatch.await(90, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            SpeechLogger.error("Download wait interrupted: " + e.getMessage());
                        } finally {
                            // 无论成功失败，都要通知等待的线程
                            synchronized (downloadLock) {
                                // Must happen in the finally block, or an interrupted or failed
                                // job would leave isDownloading set and block all later downloads.
                                isDownloading = false;
                                if (downloadLatch != null) {
                                    downloadLatch.countDown();
                                }
                            }
                        }
                    }
                });

                // A non-null ownLatch marks this thread as the one that started the job.
                ownLatch = countDownLatch;
            }
            // For a thread that found a job running, this is that job's latch; it is read under
            // the lock so it cannot be swapped mid-read.
            pendingLatch = downloadLatch;
        }

        if (ownLatch != null) {
            // Experiment value with a default of 40 seconds. It is shorter than the job's own
            // 90-second wait, so the caller may return while the download continues in the
            // background.
            long timeout = SpeechApolloUtil.getExperimentValue("Android_voiceprint_res_download","resTimeout",40L).longValue();
            try {
                // On success, onSuccess finishes unpacking and updates mConfigPath before it
                // counts down, so the read after this await sees the new path. On timeout it sees
                // the old one.
                boolean waitSuccess=ownLatch.await(timeout, TimeUnit.SECONDS);
                if (!waitSuccess) {
                    SpeechLogger.error("Download timeout");
                }
            } catch (InterruptedException e) {
                SpeechLogger.error("Wait interrupted: " + Log.getStackTraceString(e));
            }

            // 返回配置路径
            String resultPath = mConfigPath;
            SpeechLogger.debug("Download completed");
            return resultPath;
        }

        // 已经在下载中，在锁外等待下载完成（下载线程结束时需要获取该锁）
        if (pendingLatch != null) {
            try {
                // Released by the running job's finally block. That block takes downloadLock,
                // which is why this wait happens outside the synchronized section.
                pendingLatch.await();
            } catch (InterruptedException e) {
                SpeechLogger.error("Wait interrupted: " + e.getMessage());
            }
        }
        return mConfigPath;
    }

    /**
     * 获取 files 目录下模型文件的路径，不存在时返回 null
     */
    public static String getModelPath(Context context, String modelName) {
        // Looks only in the app files directory, where the unpack step moves .mnn files.
        File modelFile = new File(context.getFilesDir(), modelName);
        if (modelFile.exists()) {
            return modelFile.getAbsolutePath();
        }
        SpeechLogger.info("Model not found: " + modelName);
        return null;
    }

    /**
     * 检查是否需要触发下载
     * @return true表示需要下载，false表示不需要下载
     */
    public static boolean willTriggerDownload(Context context) {
        // 如果已经在下载中，直接返回false，后续调用会等待下载完成
        synchronized (downloadLock) {
            // Reporting false while a job runs makes getResFileName wait on downloadLatch instead
            // of starting a second job.
            if (isDownloading) {
                SpeechLogger.debug("willTriggerDownload: download in progress, skip");
                return false;
            }
        }
        
        SharedPreferences sp = context.getSharedPreferences(res_sp_name, Context.MODE_PRIVATE);
        String path = sp.getString(res_new_file_name, "");
        // A stored path that no longer exists counts the same as no path.
        boolean hasPath = !TextUtils.isEmpty(path) && new File(path).exists();
        // 检查新版模型文件
        File voiceprintFile = new File(context.getFilesDir(), VoiceprintInitImpl.MODEL_FILE_NAME);
        File keywordsFile = new File(context.getFilesDir(), "keywords.mnn");
        File nisqaFile = new File(context.getFilesDir(), AudioQualityChecker.MODEL_FILE);
        // All three named model files must be present in the files directory; if any one is
        // missing, a download is needed.
        boolean modelFilesExist = voiceprintFile.exists() && keywordsFile.exists() && nisqaFile.exists();
        
        SpeechLogger.debug("willTriggerDownload: isResExist=" + hasPath + 
                      ", isNeedDownload=" + isNeedDownload(context) + 
                      ", isModelFilesMissing=" + !modelFilesExist);

        // 如果没有路径，或者配置文件需要更新，或者模型文件不存在，则需要下载
        boolean needDownload = !hasPath || isNeedDownload(context) || !modelFilesExist;
        
        // For example, a stored path that exists and a current version, but a deleted
        // keywords.mnn, still gives true.
        return needDownload;
    }
    /**
     * apply() writes asynchronously; callers in this class read mConfigPath, not the preference,
     * right after a download.
     */
    public static void updateFile(SharedPreferences sp,String path,int version){
        sp.edit().putString(res_new_file_name,path).putInt(res_version,version).apply();
    }

    /**
     * Compares the version in the remote resConfig with the stored one. A stored version of 3 and
     * a remote version of 4 gives true; 4 against 4 gives false.
     */
    public static boolean  isNeedDownload(Context context){
        SharedPreferences sp = context.getSharedPreferences(res_sp_name, Context.MODE_PRIVATE);
        // Defaults to 0 when no version has ever been saved.
        int version=sp.getInt(res_version,0);
        // Default is an empty string, so without a remote config no update is reported, unlike
        // updateRes, which falls back to DEFAULT_RES_CONFIG.
        String config= SpeechApolloUtil.getExperimentValue("Android_voiceprint_res_download","resConfig","");
        SpeechLogger.debug("test apollo="+config);
        try {
            if(!TextUtils.isEmpty(config)){
                JSONObject resConfig=new JSONObject(config);
                int verionNew = resConfig.getInt("version");
                return verionNew > version;
            }
        } catch (JSONException e) {
            // Malformed remote JSON, or JSON without an int version, is treated as no update
            // needed.
            e.printStackTrace();
            return false;
        }

        return false;
    }
    /**
     * Recomputes the need for a download and, if needed, starts it with a callback. countDownLatch
     * is counted down exactly once on every path: success, download error, config parse error, or
     * nothing to do.
     */
    public static boolean updateRes(Context context, boolean isResExist, CountDownLatch countDownLatch){
        // Only checked when a path exists; without one the download condition below is already
        // true.
        boolean isModelFilesMissing = false;
        if (isResExist) {
            File voiceprintFile = new File(context.getFilesDir(), VoiceprintInitImpl.MODEL_FILE_NAME);
            File keywordsFile = new File(context.getFilesDir(), "keywords.mnn");
            File nisqaFile = new File(context.getFilesDir(), AudioQualityChecker.MODEL_FILE);
            isModelFilesMissing = !voiceprintFile.exists() || !keywordsFile.exists() || !nisqaFile.exists();
        }
        
        if(!isResExist || isNeedDownload(context) || isModelFilesMissing){
            // Falls back to the built-in config, so a download can still run when the remote value
            // is missing.
            String config= SpeechApolloUtil.getExperimentValue("Android_voiceprint_res_download","resConfig",DEFAULT_RES_CONFIG);
            // 添加日志追踪
            SpeechLogger.debug("Starting model download: " + 
                          "isResExist=" + isResExist + 
                          ", isNeedDownload=" + isNeedDownload(context) +
                          ", isModelFilesMissing=" + isModelFilesMissing);
            try {
                JSONObject resConfig=new JSONObject(config);
                String downloadUrl = resConfig.getString("download_url");
                String md5 = resConfig.getString("md5");
                // JSONObject.getString converts a numeric file_size to its text form, which is
                // what the download call takes.
                String fileSize=resConfig.getString("file_size");
                int version=resConfig.optInt("version",0);
                // Archive goes into the SensitiveFile record directory as res_<version>; for
                // example, version 7 gives res_7.
                String savePath=new File(FileUtils.getRecordDir(context,"SensitiveFile"),"res_"+version).getAbsolutePath();
                SpeechDownload speechDownload=new SpeechDownload(context);
                speechDownload.a(downloadUrl, md5, savePath, fileSize, new CallBack() {
                    @Override
                    public void onProgress(long curPos, long total) {
                    }

                    @Override
                    public void onSuccess(String filePath, String md5) {
                        SpeechLogger.debug("Download success: " + filePath);
                        // Unpacks and stores the result before the countdown, so a waiting caller
                        // reads the updated mConfigPath.
                        updateRes(context,filePath,version);
                        if(countDownLatch!=null){
                            countDownLatch.countDown();
                        }
                    }

                    @Override
                    public void onError(Exception e, DownloadError downloadError) {
                        String errorInfo=Log.getStackTraceString(e);
                        SpeechOmegaUtil.d().b(downloadError.getErrorCode(), version, errorInfo);
                        SpeechLogger.error("Download failed: " + errorInfo);
                        if(countDownLatch!=null){
                            countDownLatch.countDown();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                SpeechLogger.error("updateRes error:"+ Log.getStackTraceString(e));
                // Without this countdown, a bad config would leave the job thread waiting for its
                // full 90 seconds.
                if(countDownLatch!=null){
                    countDownLatch.countDown();
                }
            }
        }else{
            // Nothing to download, so waiting callers are released immediately.
            if(countDownLatch!=null){
                countDownLatch.countDown();
            }
        }
        // Returns false on every path; neither caller here uses the result.
        return false;
    }
    /**
     * Unzips into a res_pack_<version> directory and gathers .mnn files from any depth. It moves
     * them into the files directory, then records that directory and the version. On unzip failure
     * nothing is stored, so the old version remains and a later check asks for the download again.
     */
    private static void updateRes(Context context,String filePath,int version){

        // 解压到录音目录SensitiveFile的子文件夹
        String extractPath = FileUtils.getRecordDirString(context, "res_pack_" + version);
        SpeechLogger.debug("Unzipping to: " + extractPath);
        
        if (FileUtils.unZipFiles(filePath, extractPath)) {
            SharedPreferences sp=context.getSharedPreferences(res_sp_name, Context.MODE_PRIVATE);
            
            // 目标存储路径：应用的 files 目录
            File destDir = new File(String.valueOf(context.getFilesDir()));
            
            // 查找所有 .mnn 文件
            File extractedDir = new File(extractPath);
            // Searched recursively because the archive may nest the model files in subdirectories.
            List<File> mnnFiles = findMnnFiles(extractedDir);
            
            if (!mnnFiles.isEmpty()) {
                SpeechLogger.debug("Found " + mnnFiles.size() + " .mnn file(s)");
                
                // 移动所有找到的 .mnn 文件到目标目录
                for (File mnnFile : mnnFiles) {
                    File destFile = new File(destDir, mnnFile.getName());
                    
                    // 如果目标文件已存在，先删除
                    if (destFile.exists()) {
                        // Removing the old file first lets renameTo or the copy put the new file
                        // in its place.
                        destFile.delete();
                    }
                    
                    // 移动文件，如果移动失败，尝试复制
                    if (!mnnFile.renameTo(destFile)) {
                        // renameTo can fail, for example across file systems. The copied source is
                        // removed later with the extract directory.
                        copyFile(mnnFile, destFile);
                    }
                }
            } else {
                SpeechLogger.error("No .mnn files found in unzipped directory");
                // 打印解压目录内容以便调试
                listAllFiles(extractedDir, "");
            }
            
            // 记录模型目录并保存版本
            mConfigPath = context.getFilesDir().getAbsolutePath();
            // The version is saved even when no .mnn file was found. willTriggerDownload's
            // model-file check still reports missing files next time.
            updateFile(sp, mConfigPath, version);
            
            // 清理临时解压目录
            FileUtils.deleteDir(new File(extractPath));
            
            // 删除下载的 zip 文件
            File zipFile = new File(filePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            
            // 打印最终生成的文件
            File[] finalFiles = destDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return (name.endsWith(".mnn") && !name.startsWith("._"));
                }
            });
            // listFiles returns null if the directory cannot be read, hence the null check.
            if (finalFiles != null && finalFiles.length > 0) {
                SpeechLogger.debug("Final .mnn files: " + finalFiles.length);
                for (File f : finalFiles) {
                    SpeechLogger.debug("  - " + f.getName() + ", " + (f.length() / 1024 / 1024) + "MB");
                }
            }
            
            // 上报成功
            SpeechOmegaUtil.d().c(version);
        } else {
            // 上报解压失败
            SpeechOmegaUtil.d().b(DownloadError.COMPRESS_ERROR.getErrorCode(), version, "compress error");
        }
    }

    /**
     * 递归查找所有的 .mnn 文件
     * @param dir 要查找的目录
     * @return 找到的所有 .mnn 文件列表
     */
    private static List<File> findMnnFiles(File dir) {
        // Depth-first walk; a missing or unreadable directory yields an empty list rather than
        // null.
        List<File> mnnFiles = new ArrayList<>();
        
        if (dir == null || !dir.exists()) {
            return mnnFiles;
        }
        
        File[] files = dir.listFiles();
        if (files == null) {
            return mnnFiles;
        }
        
        for (File file : files) {
            // 跳过 macOS 的 ._ 开头的隐藏文件
            if (file.isFile() && file.getName().endsWith(".mnn") && !file.getName().startsWith("._")) {
                // Names starting with "._" are excluded, so those archive side files are never
                // moved into the files directory.
                mnnFiles.add(file);
            } else if (file.isDirectory()) {
                // 递归查找子目录
                mnnFiles.addAll(findMnnFiles(file));
            }
        }
        
        return mnnFiles;
    }
    
    /**
     * 列出目录下所有文件（用于调试）
     * @param dir 目录
     * @param indent 缩进
     */
    private static void listAllFiles(File dir, String indent) {
        if (dir == null || !dir.exists()) {
            return;
        }
        
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        
        for (File file : files) {
            SpeechLogger.info("   " + indent + (file.isDirectory() ? "📁 " : "📄 ") + file.getName() + 
                          (file.isFile() ? " (" + file.length() + " bytes)" : ""));
            // Recurses with two more spaces of indent per level, so the log shows the tree shape.
            if (file.isDirectory()) {
                listAllFiles(file, indent + "  ");
            }
        }
    }
    
    /**
     * 复制文件，失败时记录日志并删除不完整的目标文件
     * @param source 源文件
     * @param dest 目标文件
     */
    private static void copyFile(File source, File dest) {
        // try-with-resources closes both streams even when a read or write throws.
        try (FileInputStream fis = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            SpeechLogger.info("Copied model file: " + source.getName() + " to " + dest.getAbsolutePath());
        } catch (IOException e) {
            SpeechLogger.error("Failed to copy file: " + e.getMessage());
            // Removes a partial copy so the model-file existence check reports it as missing,
            // rather than accepting a truncated model.
            dest.delete();
        }
    }

    /**
     * 异步启动模型下载（在后台线程执行，不阻塞调用线程）
     */
    public static void startDownloadAsync(Context context) {
        // Unlike getResFileName, it does not call willTriggerDownload first. updateRes decides
        // inside the job and counts down at once when nothing is needed.
        SpeechLogger.debug("startDownloadAsync");
        synchronized (downloadLock) {
            // Returns without waiting if a job is already running.
            if (isDownloading) {
                SpeechLogger.debug("Download already in progress, skip");
                return;
            }
            // Set together with the new latch under the lock, so getResFileName callers arriving
            // now wait on this job.
            isDownloading = true;
            downloadLatch = new CountDownLatch(1);
        }
        
        // 在锁外执行异步操作，避免在锁内执行耗时任务
        SharedPreferences sp = context.getSharedPreferences(res_sp_name, Context.MODE_PRIVATE);
        // Read outside the lock; isDownloading is already set, so no other job can change the
        // stored values meanwhile.
        String path = sp.getString(res_new_file_name, "");
        
        // 判断已有资源路径是否存在
        boolean hasPath = !TextUtils.isEmpty(path) && new File(path).exists();

        final boolean isResExist = hasPath;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        
        // 使用异步线程池执行下载
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Catches every Exception, so the finally block always runs and the lock state is
                // reset.
                try {
                    // 如果需要下载，启动下载；否则直接完成
                    updateRes(context, isResExist, countDownLatch);
                    // 等待下载完成（最多90秒）
                    boolean success = countDownLatch.await(90, TimeUnit.SECONDS);
                    // After 90 seconds the job gives up waiting. A late callback can still finish
                    // the unpack and store the new path afterwards.
                    if (!success) {
                        SpeechLogger.error("startDownloadAsync timeout");
                    }
                } catch (Exception e) {
                    SpeechLogger.error("Download error: " + e.getMessage());
                } finally {
                    // 下载完成，通知等待的线程
                    synchronized (downloadLock) {
                        // Clearing the flag and releasing downloadLatch together under the lock
                        // keeps waiters and new starters consistent.
                        isDownloading = false;
                        if (downloadLatch != null) {
                            downloadLatch.countDown();
                        }
                    }
                }
            }
        });
    }
}
