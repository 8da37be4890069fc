/*
 * Collects wake-up settings as an untyped map: the setters store values under the constant keys,
 * while putInt and putString accept any key. A repeated key overwrites the earlier value, and
 * toString prints the map.
 */
package com.weltetor.didispeech.wake;

import java.util.HashMap;

public class WakeUpConfig{

    public static final String DATA_PATH = "dataPath";

    public static final String CHANNELCONFIG = "channelConfig";
    public static final String MIC_USE = "useMic";

    public HashMap config = new HashMap<>();

    public HashMap getConfig() {
        return config;
    }

    public void putInt(String key, int value) {
        config.put(key, value);
    }

    public void putString(String key, String value) {
        config.put(key, value);
    }

    public void setDataPath(String path) {
        config.put(DATA_PATH, path);
    }

    public void setUseMic(boolean useMic) {
        config.put(MIC_USE, useMic);
    }

    @Override
    public String toString() {
        return config.toString();
    }
}
