// Stand-in for the speech SDK's download callbacks.
package com.weltetor.speech.download;

public interface CallBack {
    void onSuccess(String filePath, String url);

    void onError(Exception e, DownloadError errorState);

    void onProgress(long curPos, long total);
}
