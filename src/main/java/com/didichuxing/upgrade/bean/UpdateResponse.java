package com.didichuxing.upgrade.bean;

/**
 * The upgrade service's answer: the full apk and, when the service offers one, a patch against the
 * installed version, each with its MD5 and size. DownloadEntity.fromUpdateResponse picks one.
 */
public class UpdateResponse {
    public String apkUrl;
    public String apkMD5;
    public long apkSize;
    public String patchUrl;
    public String patchMd5;
    public long patchSize;
}
