/*
 * Maps TCN version strings to an AoE model version paired with a TCN engine index, and picks one
 * entry from a semicolon-separated list of candidate versions. selectTcnConfig returns the first
 * listed version that is registered, and otherwise falls back to getDefaultTcnConfig. The shared
 * static map is filled in the static initializer before either method can run.
 */
package com.didi.vdr;

import com.didi.aoe.didivdr.AoeSDK;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 区分 tcn 和 aoe 对应关系
 */
public class TCNVersionSelector {

    public static final String DEFAULT_TCN_VERSION = "501";
    /**
     * Engine indices stored in TCNConfig; the static block registers entries with indices 3 and 4.
     */
    public static final int TCN_ENGINE_VERSION_401 = 0;
    public static final int TCN_ENGINE_VERSION_402p= 1;
    public static final int TCN_ENGINE_VERSION_404 = 2;
    public static final int TCN_ENGINE_VERSION_501 = 3;
    public static final int TCN_ENGINE_VERSION_502 = 4;
    /**
     * LinkedHashMap keeps insertion order, which decides the fallback entry when "501" is absent.
     */
    public static Map<String, TCNConfig> sTcnConfigs = new LinkedHashMap<>();

    static {
        sTcnConfigs.put("501", new TCNConfig(AoeSDK.Version.NINTH_MODEL, TCN_ENGINE_VERSION_501));
        sTcnConfigs.put("502", new TCNConfig(AoeSDK.Version.TENTH_MODEL, TCN_ENGINE_VERSION_502));
    }

    /**
     * Logs on every call and returns the "501" entry, then the first entry in insertion order,
     * then null when the map is empty.
     */
    public static TCNConfig getDefaultTcnConfig() {
        LogHelper.getInstance().log("use default tcn config !!!");
        TCNConfig cfg = sTcnConfigs.get(DEFAULT_TCN_VERSION);
        if (cfg != null) return cfg;
        Iterator<Map.Entry<String, TCNConfig>> it = sTcnConfigs.entrySet().iterator();
        if (it.hasNext()) {
            return it.next().getValue();
        }
        return null;
    }

    /**
     * Example: "600;502;501" skips the unregistered "600" and returns the "502" entry
     * (TENTH_MODEL, engine 4). Entries are not trimmed, so " 502" would not match. A null input or
     * no match yields the default.
     */
    public static TCNConfig selectTcnConfig(String apolloCfg) {
        if (apolloCfg == null) {
            return getDefaultTcnConfig();
        }
        try {
            String[] versions = apolloCfg.split(";");
            if (versions != null && versions.length > 0) {
                for (String version : versions) {
                    TCNConfig config = sTcnConfigs.get(version);
                    if (config != null) return config;
                }
            }
        } catch (Exception e) {
            LogHelper.getInstance().log("解析apollo Tcn 配置异常：" + e.getMessage());
        }
        return getDefaultTcnConfig();
    }

    public static class TCNConfig {

        public TCNConfig (AoeSDK.Version aoeVersion, int tcnEngineVersion) {
            this.aoeVersion = aoeVersion;
            this.tcnEngineVersion = tcnEngineVersion;
        }

        public AoeSDK.Version aoeVersion;

        public int tcnEngineVersion;

        public AoeSDK.Version getAoeVersion() {
            return aoeVersion;
        }

        public int getTcnEngineVersion() {
            return tcnEngineVersion;
        }

        /**
         * Returns true for a null model version or an engine index of -1.
         */
        public boolean isInvalid() {
            return aoeVersion == null || tcnEngineVersion == -1;
        }

        @Override
        public String toString() {
            return "TCNConfig{" +
                "aoeVersion=" + aoeVersion +
                ", tcnEngineVersion=" + tcnEngineVersion +
                '}';
        }
    }
}
