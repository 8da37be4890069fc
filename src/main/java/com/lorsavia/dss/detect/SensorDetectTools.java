/*
 * Stateless vector and matrix helpers on plain double arrays and on three-axis samples. Methods
 * taking n read only the first n components, so an x, y, z array with n = 2 uses x and y alone,
 * and arrays must be at least n long. Results are returned as new arrays, and the inputs are not
 * changed.
 */
package com.lorsavia.dss.detect;

import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.bean.SensorDetectTriaxis;

/**
 * 向量/矩阵工具. n is the number of leading components used.
 */
public class SensorDetectTools {

    public static double magnitude(SensorDetectTriaxis v) {
        return Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
    }

    public static double dot(double[] a, double[] b, int n) {
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }

    public static double norm(double[] a, int n) {
        return Math.sqrt(dot(a, a, n));
    }

    /**
     * Dividing by zero follows floating-point rules, giving infinities or NaN instead of throwing.
     */
    public static double[] divide(double[] a, double d, int n) {
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            r[i] = a[i] / d;
        }
        return r;
    }

    /**
     * Both arrays need three components; (1,0,0) × (0,1,0) gives (0,0,1).
     */
    public static double[] cross(double[] a, double[] b) {
        return new double[]{
                a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]};
    }

    /** x·xᵀ */
    public static double[][] outerProduct(double[] x) {
        double[][] m = new double[x.length][x.length];
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x.length; j++) {
                m[i][j] = x[i] * x[j];
            }
        }
        return m;
    }

    public static double[][] scale(double[][] m, double s) {
        double[][] r = new double[m.length][];
        for (int i = 0; i < m.length; i++) {
            r[i] = new double[m[i].length];
            for (int j = 0; j < m[i].length; j++) {
                r[i][j] = m[i][j] * s;
            }
        }
        return r;
    }

    /**
     * The shape of a sets the shape of the result, so each row of b must be at least as long as
     * the matching row of a.
     */
    public static double[][] add(double[][] a, double[][] b) {
        double[][] r = new double[a.length][];
        for (int i = 0; i < a.length; i++) {
            r[i] = new double[a[i].length];
            for (int j = 0; j < a[i].length; j++) {
                r[i][j] = a[i][j] + b[i][j];
            }
        }
        return r;
    }

    /** Angle between a and b in degrees; 0 when either is a zero vector. */
    public static double angle(double[] a, double[] b, int n) {
        double na = norm(a, n);
        double nb = norm(b, n);
        if (na == 0 || nb == 0) {
            return 0;
        }
        double cos = dot(a, b, n) / (na * nb);
        // Rounding can push the cosine just past 1, where acos returns NaN, so it is clamped to
        // [-1, 1]; parallel vectors give 0 degrees.
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }

    /**
     * The horizontal linear acceleration of a frame (linAcc is rotated so gravity is +z).
     */
    public static double getAcc(SensorDetectMotion motion) {
        // n = 2 leaves out z, so only the x and y of linAcc count.
        return norm(motion.linAcc.toArray(), 2);
    }
}
