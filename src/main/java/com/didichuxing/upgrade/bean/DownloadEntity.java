/*
 * Describes one upgrade download built from an UpdateResponse: fromUpdateResponse chooses between
 * the patch and the full package and copies the checksums and sizes through the Builder. The
 * Builder fills a single DownloadEntity created in its constructor, and build returns that same
 * object, so setter calls made after build still change the returned entity.
 */
package com.didichuxing.upgrade.bean;

import android.text.TextUtils;

/**
 * 升级依赖对象
 */
public class DownloadEntity {
    public String downloadUrl;
    public boolean isApk;
    public String apkMD5;
    public long apkSize;
    public String patchMD5;
    public long patchSize;

    public static DownloadEntity fromUpdateResponse(UpdateResponse updateResponse) {
        if (updateResponse == null) {
            return null;
        }
        // A null or empty patch URL selects the full package, setting isApk to true and taking
        // downloadUrl from apkUrl; otherwise the patch URL is used. Both MD5 values and both sizes
        // are copied in either case.
        boolean isApk = TextUtils.isEmpty(updateResponse.patchUrl);
        String downloadUrl = isApk ? updateResponse.apkUrl : updateResponse.patchUrl;
        String patchMD5 = updateResponse.patchMd5;
        String apkMD5 = updateResponse.apkMD5;
        long patchSize = updateResponse.patchSize;
        long apkSize = updateResponse.apkSize;

        Builder builder = new Builder();

        builder.setApk(isApk);
        builder.setApkMD5(apkMD5);
        builder.setApkSize(apkSize);
        builder.setPatchMD5(patchMD5);
        builder.setPatchSize(patchSize);
        builder.setDownloadUrl(downloadUrl);
        return builder.build();
    }

    public static class Builder {
        public DownloadEntity downloadEntity;

        public Builder() {
            downloadEntity = new DownloadEntity();
        }

        public Builder setApk(boolean isApk) {
            downloadEntity.isApk = isApk;
            return this;
        }

        public Builder setApkMD5(String apkMD5) {
            downloadEntity.apkMD5 = apkMD5;
            return this;
        }

        public Builder setPatchMD5(String patchMD5) {
            downloadEntity.patchMD5 = patchMD5;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            downloadEntity.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setApkSize(long apkSize) {
            downloadEntity.apkSize = apkSize;
            return this;
        }

        public Builder setPatchSize(long patchSize) {
            downloadEntity.patchSize = patchSize;
            return this;
        }

        public DownloadEntity build() {
            return downloadEntity;
        }
    }
}
