package com.didichuxing.download.engine.load;

import java.io.File;
import java.io.IOException;

/**
 * Where downloaded packages live: files are named by their MD5, "md5.temp" while loading and
 * "md5.apk" when done. FileProvider is the implementation.
 */
public interface DownloadFileProvider {

    boolean isAvailable();

    boolean hasEnoughSpace(long size);

    File getApkFile(String md5);

    File findApkFile(String md5);

    File getTempFile(String md5) throws IOException;

    /** The finished apk for md5 if it is there and its content matches md5, else null. */
    File exist(String md5);

    /** Turns the temp file of md5 into the finished apk. */
    File rename(String md5) throws IOException;
}
