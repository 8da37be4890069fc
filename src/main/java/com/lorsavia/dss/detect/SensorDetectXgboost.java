package com.lorsavia.dss.detect;

import com.lorsavia.dss.bean.SensorDetectConfig;
import com.lorsavia.dss.constant.SensorDetectTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * xgboost 多分类模型. modelBytes is UTF-8 JSON: {"feature_names":[..], "trees":[..]}, each tree in
 * xgboost's JSON dump form (nodes {nodeid, split, split_condition, yes, no, missing, children} or
 * {nodeid, leaf}); tree i scores class i % SENSOR_DETECT_XGBOOST_CLASS_NUM. A split names a
 * feature or "f<index>". The class with the highest score is the result type.
 */
public class SensorDetectXgboost {

    public final List<String> featureNames = new ArrayList<>();
    public final List<JSONObject> trees = new ArrayList<>();
    public final int classNum = SensorDetectTypes.SENSOR_DETECT_XGBOOST_CLASS_NUM;

    public SensorDetectXgboost(SensorDetectConfig config) {
        if (config.modelBytes == null) {
            return;
        }
        try {
            JSONObject model = new JSONObject(new String(config.modelBytes, StandardCharsets.UTF_8));
            JSONArray names = model.optJSONArray("feature_names");
            for (int i = 0; names != null && i < names.length(); i++) {
                featureNames.add(names.getString(i));
            }
            JSONArray treeArray = model.optJSONArray("trees");
            for (int i = 0; treeArray != null && i < treeArray.length(); i++) {
                trees.add(treeArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            featureNames.clear();
            trees.clear();
        }
    }

    /**
     * @param x features in the order of featureNames (NaN = missing)
     * @return the predicted type (class index)
     */
    public int predict(double[] x) {
        double[] scores = new double[classNum];
        for (int i = 0; i < trees.size(); i++) {
            scores[i % classNum] += leafValue(trees.get(i), x);
        }
        int best = 0;
        for (int c = 1; c < classNum; c++) {
            if (scores[c] > scores[best]) {
                best = c;
            }
        }
        return best;
    }

    private double leafValue(JSONObject node, double[] x) {
        while (!node.has("leaf")) {
            int index = featureIndex(node.optString("split"));
            double value = index >= 0 && index < x.length ? x[index] : Double.NaN;
            int next;
            if (Double.isNaN(value)) {
                next = node.optInt("missing", node.optInt("yes"));
            } else {
                next = value < node.optDouble("split_condition") ? node.optInt("yes") : node.optInt("no");
            }
            node = child(node, next);
            if (node == null) {
                return 0;
            }
        }
        return node.optDouble("leaf");
    }

    private static JSONObject child(JSONObject node, int nodeId) {
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject c = children.optJSONObject(i);
            if (c != null && c.optInt("nodeid", -1) == nodeId) {
                return c;
            }
        }
        return null;
    }

    private int featureIndex(String split) {
        int index = featureNames.indexOf(split);
        if (index < 0 && split.matches("f\\d+")) {
            index = Integer.parseInt(split.substring(1));
        }
        return index;
    }
}
