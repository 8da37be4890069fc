/*
 * Records, for one category, which resource md5s have finished downloading and which URL was saved
 * to which local path. ChangeSkinManager fills these records during downloads, persists them into
 * global preferences, and reads cacheAllMd5 back to decide whether a category can be skipped.
 */
package com.didiglobal.express.driver.skin;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Keep
public class DownloadSkinInfo implements Serializable {

    /**
     * The category key this record belongs to.
     */
    public String category;
    // 已下载完成的 md5
    public Map<String, Boolean> cacheAllMd5 = new HashMap<>();
    // 下载成功的路径缓存
    public Set<DownloadCached> cachedSuccessPath = new HashSet<>();

    public DownloadSkinInfo(String category) {
        this.category = category;
    }

    /**
     * Replaces a null map with an empty one, because instances rebuilt from stored data may lack
     * the field. Callers can then put and get without a null check.
     */
    public Map<String, Boolean> getCacheAllMd5() {
        if (cacheAllMd5 == null) {
            cacheAllMd5 = new HashMap<>();
        }
        return cacheAllMd5;
    }

    /**
     * Pairs a downloaded URL with its local file; equality uses both fields, so a HashSet stores
     * each pair once.
     */
    public static class DownloadCached implements Serializable {
        public String path;
        public String url;

        public DownloadCached(String path, String url) {
            this.path = path;
            this.url = url;
        }

        public DownloadCached() {
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            DownloadCached that = (DownloadCached) obj;
            return Objects.equals(path, that.path) && Objects.equals(url, that.url);
        }

        @Override
        public int hashCode() {
            return Objects.hash(path, url);
        }

        @Override
        public String toString() {
            return "DownloadCached{" +
                    "path='" + path + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
