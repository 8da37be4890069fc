package com.torlaren.downup.downloads;

import java.security.SecureRandom;
import java.util.Random;

/** Stand-in for the transfer library's download helpers: the shared random source. */
public final class DownloadHelpers {

    public static final Random sRandom = new SecureRandom();

    private DownloadHelpers() {
    }
}
