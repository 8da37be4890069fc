// Stand-in for the speech SDK's resource download entry: a(url, md5, savePath, size, callback)
// downloads through DownloadManager.
package com.weltetor.speech;

import android.content.Context;

import com.weltetor.speech.download.CallBack;
import com.weltetor.speech.download.DownloadManager;

import java.io.File;

public class SpeechDownload {
    private final Context context;

    public SpeechDownload(Context context) {
        this.context = context;
    }

    public void a(String url, String md5, String savePath, String fileSize, CallBack callBack) {
        new DownloadManager(context).download(url, new File(savePath), md5, callBack);
    }
}
