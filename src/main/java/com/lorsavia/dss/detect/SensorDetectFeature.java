/*
 * Turns one window of motion frames into a name-to-value feature map in the constructor, then
 * reads it out by name for the model. Each of five vectors and four components (three axes plus
 * magnitude) gets mean, std, max and min over all frames, giving 80 stat entries plus count and
 * duration. computeFeatures needs a constructed instance and pulls values in the order of the
 * model's featureNames list.
 */
package com.lorsavia.dss.detect;

import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.bean.SensorDetectTriaxis;

import java.util.HashMap;
import java.util.Map;

/**
 * 特征计算: for each vector (acc, linAcc, gyro, linGyro, grav) and axis (x, y, z, norm) the
 * statistics mean, std, max, min, named "<vector>_<axis>_<stat>", plus "duration" (ms) and
 * "count". computeFeatures() lays them out in the model's feature order; names the model asks
 * for and this set lacks are NaN (missing).
 */
public class SensorDetectFeature {
    private static final String[] VECTORS = {"acc", "linAcc", "gyro", "linGyro", "grav"};
    private static final String[] AXES = {"x", "y", "z", "norm"};

    public final Map<String, Double> features = new HashMap<>();

    public SensorDetectFeature(SensorDetectPreruleList list) {
        int n = list.length;
        features.put("count", (double) n);
        // Last timestamp minus first: frames at 1000 and 3500 give 2500. The frames are expected
        // in time order, and an empty list gives 0.
        features.put("duration", n > 0 ? (double) (list.motions[n - 1].timestamp - list.motions[0].timestamp) : 0);
        for (String vector : VECTORS) {
            for (int a = 0; a < AXES.length; a++) {
                double[] values = new double[n];
                for (int i = 0; i < n; i++) {
                    // Axis index 3 takes the default branch of component, which yields the
                    // vector's magnitude.
                    values[i] = component(vectorOf(list.motions[i], vector), a);
                }
                putStats(vector + "_" + AXES[a], values);
            }
        }
    }

    public double[] computeFeatures(SensorDetectXgboost xgboost) {
        double[] x = new double[xgboost.featureNames.size()];
        for (int i = 0; i < x.length; i++) {
            Double value = features.get(xgboost.featureNames.get(i));
            // A name absent from the map becomes NaN, which the tree walk sends down the split's
            // missing branch.
            x[i] = value == null ? Double.NaN : value;
        }
        return x;
    }

    private void putStats(String prefix, double[] values) {
        // With no frames no stat keys are written, so the model gets NaN for them rather than
        // zeros.
        if (values.length == 0) {
            return;
        }
        // max starts at the most negative finite double, because Double.MIN_VALUE is the smallest
        // positive value.
        double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (double v : values) {
            sum += v;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        double mean = sum / values.length;
        double var = 0;
        for (double v : values) {
            var += (v - mean) * (v - mean);
        }
        features.put(prefix + "_mean", mean);
        // Population standard deviation, divided by n and not n - 1: values 1 and 3 give mean 2,
        // variance 1 and std 1.
        features.put(prefix + "_std", Math.sqrt(var / values.length));
        features.put(prefix + "_max", max);
        features.put(prefix + "_min", min);
    }

    private static SensorDetectTriaxis vectorOf(SensorDetectMotion m, String name) {
        switch (name) {
            case "acc": return m.acc;
            case "linAcc": return m.linAcc;
            case "gyro": return m.gyro;
            case "linGyro": return m.linGyro;
            default: return m.grav;
        }
    }

    private static double component(SensorDetectTriaxis v, int axis) {
        switch (axis) {
            case 0: return v.x;
            case 1: return v.y;
            case 2: return v.z;
            default: return SensorDetectTools.magnitude(v);
        }
    }
}
