/*
 * Downloads a URL to a local path through FileDownLoader and reports back through an optional
 * FileDownLoaderCallback. A file already at localPath counts as done, and onSuccess is posted to
 * the calling thread's Handler. Otherwise the data goes to localPath + ".tmp". On success an
 * io-thread Observable deletes any existing destination and renames the temp file, and the result
 * arrives on the main thread as onSuccess(localPath) or onFailure(1010, ...). Progress and
 * download failures pass straight through. The method returns localPath once a download starts or
 * is found done, and null when the input is rejected or no downloader is available.
 */
package com.didiglobal.express.driver.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.updownload.FileDownLoader;
import com.didiglobal.express.driver.updownload.FileDownLoaderCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class DownloadFileManager {
    public static final String TAG = "ExpressDriver_DownloadFileManager";
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one instance.
     */
    public static DownloadFileManager instance;

    public static synchronized DownloadFileManager getInstance() {
        if (instance == null) {
            instance = new DownloadFileManager();
        }
        return instance;
    }

    /**
     * Without a callback the caller learns nothing of completion; the returned path is known
     * before the file exists.
     */
    public String downloadFile(final String urlStr, String localPath) {
        return downloadFileWithCallback(urlStr, localPath, null);
    }

    public String downloadFileWithCallback(final String urlStr, final String localPath, final FileDownLoaderCallback downloadCallback) {
        // 参数检查：检查url是否合法
        if (TextUtils.isEmpty(urlStr) || !urlStr.contains("/")) {
            // A URL must be non-empty and contain a "/", so "file.bin" is rejected and returns
            // null without any download.
            return null;
        }
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        FileDownLoader fileDownLoader = FileDownLoader.getInstance();
        // No downloader instance also returns null.
        if (fileDownLoader == null || localPath == null) {
            return null;
        }

        // check if file exists.
        if (new File(localPath).exists()) {
            // Any existing file at localPath counts as complete; its size and content are not
            // checked.
            LogService.getInstance().infoWithTag(TAG, "file " + urlStr + " has downloaded before. localPath = " + localPath);
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one. The post also makes onSuccess run after this method returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 下载文件完毕。
                    if (downloadCallback != null) {
                        downloadCallback.onSuccess(localPath);
                    }
                }
            });
        } else {
            // Download to temp file.
            final String tempPath = localPath + ".tmp";
            LogService.getInstance().infoWithTag(TAG, "Download to temp file: " + tempPath);
            // Writing to a temp name keeps partial data out of localPath, so the exists check
            // above sees only finished files: "/x/a.zip" downloads to "/x/a.zip.tmp".
            fileDownLoader.download(urlStr, tempPath, new FileDownLoaderCallback() {
                @Override
                public void onSuccess(String downLoadFilePath) {
                    // 下载文件完毕。
                    Observable.create(new ObservableOnSubscribe<String>() {
                        // Runs on an io thread through subscribeOn, and the emitted path is
                        // handled on the main thread through observeOn.
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) {
                            // 下载完成后重命名文件名
                            LogService.getInstance().infoWithTag(TAG, "FileDownLoadOK, change filename to: " + localPath);
                            // The downloader's reported path is ignored; the rename works from
                            // tempPath.
                            File tempFile = new File(tempPath);
                            File destFile = new File(localPath);
                            if (destFile.exists()) {
                                LogService.getInstance().infoWithTag(TAG, "DestFile already exists, delete it.");
                                // The old file is removed first because File.renameTo may fail
                                // when the target exists.
                                destFile.delete();
                            }
                            if (tempFile.renameTo(destFile)) {
                                emitter.onNext(localPath);
                            } else {
                                // An empty path marks a failed rename, reported below as error 1010.
                                emitter.onNext("");
                            }
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String file) {
                                    if (downloadCallback != null) {
                                        if (!TextUtils.isEmpty(file)) {
                                            downloadCallback.onSuccess(file);
                                        } else {
                                            // 重命名失败
                                            String failInfo = "Rename temp file to dest file failed, invoke Error callback.";
                                            LogService.getInstance().debugWithTag(TAG, failInfo);
                                            // Code 1010 covers both a false renameTo and an
                                            // exception thrown during the rename.
                                            downloadCallback.onFailure(1010, failInfo);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (downloadCallback != null) {
                                        String failInfo = "Rename temp file to dest file failed: " + e.getMessage();
                                        LogService.getInstance().debugWithTag(TAG, failInfo);
                                        downloadCallback.onFailure(1010, failInfo);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

                @Override
                public void onProgress(long totalByte, long currentByte, int progress) {
                    if (downloadCallback != null) {
                        // 文件下载中，返回文件进度等信息
                        downloadCallback.onProgress(totalByte, currentByte, progress);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // 下载文件出错。
                    LogService.getInstance().errorWithTag(TAG, "FileDownLoadError: " + urlStr);
                    if (downloadCallback != null) {
                        // 下载文件出错，返回错误信息
                        downloadCallback.onFailure(errCode, errMsg);
                    }
                }
            });
        }
        // Returned before the download finishes, so the file at this path may not exist yet.
        return localPath;
    }
}
