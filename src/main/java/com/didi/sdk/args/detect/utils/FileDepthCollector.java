package com.didi.sdk.args.detect.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sizes of the entries found a given depth below one directory of the app's data.
 */
public class FileDepthCollector {

    /**
     * Walks the directory named by target under the app's data directory ("/" or "" for the data
     * directory itself) down to depth levels and returns the relative path of each entry at that
     * level with its size in bytes, largest first. A path named in config is walked to the depth
     * given there instead. limit caps the number of entries (none when 0 or less).
     */
    public static Map<String, Object> getDataTargetDepth(Context context, String target, int depth, int limit, Map<String, Integer> config) {
        String dataDir = FileUtils.getInternalDirPath(context);
        Map<String, Object> result = new LinkedHashMap<>();
        if (dataDir == null) {
            return result;
        }
        File root = target == null || target.isEmpty() || "/".equals(target) ? new File(dataDir) : new File(dataDir, target);
        List<Object[]> entries = new ArrayList<>();
        collect(root, "", Math.max(depth, 1), config, entries);
        Collections.sort(entries, (a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        for (Object[] entry : entries) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.put((String) entry[0], entry[1]);
        }
        return result;
    }

    private static void collect(File dir, String relative, int depth, Map<String, Integer> config, List<Object[]> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String path = relative + "/" + child.getName();
            int childDepth = depth;
            if (config != null && config.get(path) != null) {
                childDepth = config.get(path) + 1;
            }
            if (childDepth <= 1 || !child.isDirectory()) {
                out.add(new Object[]{path, FileUtils.sizeOf(child)});
            } else {
                collect(child, path, childDepth - 1, config, out);
            }
        }
    }
}
