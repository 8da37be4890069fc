/*
 * Keeps process-wide static registries: one HTTP config, plus maps from a namespace string to an
 * HTTP manager and to a download directory. Putting the same namespace again replaces its earlier
 * entry, and looking up an unknown namespace returns null.
 */
package com.didi.hummerx.manager;

import com.didi.hummerx.http.HttpConfig;
import com.didi.ph.foundation.http.manager.KopHttpManager;

import java.util.HashMap;
import java.util.Map;

public class FoundationManager {
    /**
     * Stays null until setHttpConfig is called.
     */
    public static HttpConfig httpConfig;

    public static Map<String, KopHttpManager> managers = new HashMap<>();
    public static Map<String, String> downloadDirs = new HashMap<>();

    public static void putDownloadDir(String namespace, String dir) {
        downloadDirs.put(namespace, dir);
    }

    public static void putManager(String namespace, KopHttpManager manager) {
        managers.put(namespace, manager);
    }

    public static String getDownloadDir(String namespace) {
        return downloadDirs.get(namespace);
    }

    public static HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public static KopHttpManager getKopHttpManager(String namespace) {
        return managers.get(namespace);
    }

    public static void setHttpConfig(HttpConfig httpConfig) {
        FoundationManager.httpConfig = httpConfig;
    }
}
