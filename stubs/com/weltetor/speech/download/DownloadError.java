// Stand-in for the speech SDK's download failure kinds and their codes.
package com.weltetor.speech.download;

public enum DownloadError {
    NETWORK_ERROR(1001),
    HTTP_ERROR(1002),
    FILE_ERROR(1003),
    MD5_ERROR(1004),
    COMPRESS_ERROR(1005);

    private final int errorCode;

    DownloadError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
