/*
 * Singleton bridge to the native collision_detector library, which is loaded once when the class
 * initialises. Sensor and GPS samples go to native code through the public push methods. start
 * passes the device id to native code before storing the callback. upload forwards a JSON string
 * to whichever callback is currently stored, so it reaches a listener only between start and stop.
 */
package com.didi.idr;

public class Collision {
    private final static String TAG = "idr_java";

    static {
        System.loadLibrary("collision_detector");
    }

    /**
     * Created eagerly, after the static block above has loaded the native library.
     */
    private static Collision instance = new Collision();

    private String deviceId;
    private CollisionCallback callback;

    private Collision() {
    }

    public static Collision getInstance() {
        return instance;
    }

    private native boolean doJudge(String localPhoneDataJson, long localTime, double[] localGyrDatas, double[] localAccDatas);

    private native int setConfig(String json);

    public native String sign(String plaintext);

    public native float[] px4(float accX, float accY, float accZ, float gyrX, float gyrY, float gyrZ, float magX, float magY, float magZ);

    public native long pushGps(double lat, double lng, long timestamp);

    public native long pushAcc(double accX, double accY, double accZ, long timestamp);

    public native long pushGys(double gysX, double gysY, double gysZ, long timestamp);

    public native long pushMagn(double accX, double accY, double accZ, long timestamp);

    private native int startJni(String deviceId);

    private native int stopJni();

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The callback is assigned only after startJni returns, and deviceId is stored before native
     * start so getDeviceId reflects it immediately.
     */
    public void start(String deviceId, CollisionCallback callback) {
        this.deviceId = deviceId;
        startJni(deviceId);
        this.callback = callback;
    }

    /**
     * callback is cleared before upload(""), so that call reaches no callback.
     */
    public void stop() {
        stopJni();
        callback = null;
        upload("");
    }

    /**
     * Does nothing when no callback is stored, so it can be called at any time without a null
     * check.
     */
    public void upload(String json) {
        if (callback != null) {
            callback.onUpload(json);
        }
    }

    public interface CollisionCallback {
        void onUpload(String json);
    }
}
