// Stand-in for the speech SDK's session settings: the extras the caller gives, over defaults read
// from an optional asset (key=value per line); an absent asset gives no defaults.
package com.weltetor.didispeech.framework.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ArgsUtil {

    private final Map<String, Object> defaults = new HashMap<>();

    private ArgsUtil(Context context, String asset) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.trim().startsWith("#")) {
                    defaults.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception ignored) {
            // no defaults
        }
    }

    public static ArgsUtil getInstance(Context context, String asset) {
        return new ArgsUtil(context, asset);
    }

    public Map<String, Object> toMap(Bundle extras) {
        Map<String, Object> map = new HashMap<>(defaults);
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        return map;
    }
}
