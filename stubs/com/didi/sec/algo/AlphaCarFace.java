/* Stand-in for the car-face vendor's native detector com.didi.sec.algo.AlphaCarFace (an engine, not
 * rebuilt): it judges each NV21 preview frame by its luma alone. A frame whose lightness reaches the
 * config's threshold and whose luma spread shows enough content counts as a car, boxed where the
 * luma departs from the mean; no plate is found. The first such frame is the captured Picture, the
 * next sampleCount ones are queued, then detection finishes. Everything is reported through
 * CallbackWrapper as the config's Callback describes. */
package com.didi.sec.algo;

import android.graphics.RectF;

import java.util.ArrayDeque;
import java.util.Queue;

public class AlphaCarFace {
    private volatile boolean running = true;
    private final AlphaCarFaceConfig config;
    private final CallbackWrapper callback;
    private final Queue<AlphaCarFaceConfig.Callback.Picture> samples = new ArrayDeque<>();
    private AlphaCarFaceConfig.Callback.Picture captured;
    private int frames;

    public AlphaCarFace(AlphaCarFaceConfig config) {
        this.config = config;
        callback = new CallbackWrapper(config.getCallback(), this, config);
    }

    /** Judges one NV21 preview frame of width x height. */
    public void detect(byte[] nv21, int width, int height) {
        if (!running) {
            return;
        }
        callback.onFrame(++frames, nv21);
        if (frames <= config.getWarmupFrames()) {
            return;
        }
        long start = System.currentTimeMillis();
        int n = width * height;
        long sum = 0;
        for (int i = 0; i < n; i++) {
            sum += nv21[i] & 0xFF;
        }
        float mean = (float) sum / n;
        float spread = 0;
        RectF car = new RectF(width, height, 0, 0);
        for (int i = 0; i < n; i++) {
            float d = Math.abs((nv21[i] & 0xFF) - mean);
            spread += d;
            if (d > 32) {
                car.union(i % width, i / width, i % width + 1, i / width + 1);
            }
        }
        float lightness = mean / 255;
        float carScore = Math.min(1, spread / n / 32);
        float ratio = car.isEmpty() ? 0 : car.width() * car.height() / n;
        int type = lightness < config.getLightnessThreshold() ? AlphaCarFaceConfig.Callback.ERROR_TYPE_TOO_DARK
                : carScore < config.getCarExistThreshold() ? AlphaCarFaceConfig.Callback.ERROR_TYPE_NO_CAR
                : ratio < config.getMinRatio() ? AlphaCarFaceConfig.Callback.ERROR_TYPE_TOO_FAR : 0;
        callback.onDetectResult(System.currentTimeMillis() - start, type, car, new RectF(), carScore, 0,
                ratio, lightness, 0, 0, carScore, 0);
        if (type != 0) {
            return;
        }
        AlphaCarFaceConfig.Callback.Picture picture = new AlphaCarFaceConfig.Callback.Picture();
        picture.car.set(car);
        picture.carScore = carScore;
        picture.carExistScore = carScore;
        picture.ratio = ratio;
        picture.lightness = lightness;
        picture.width = width;
        picture.height = height;
        picture.rgba = toBgra(nv21, width, height);
        if (captured == null) {
            captured = picture;
            callback.onPictureCaptured(picture);
        } else {
            samples.add(picture);
            if (samples.size() >= config.getSampleCount()) {
                callback.onPictureQueue(captured, samples);
                callback.finishDetection();
            }
        }
    }

    /** The frame's pixels as 4 bytes each, B, G, R, A. */
    private static byte[] toBgra(byte[] nv21, int width, int height) {
        byte[] out = new byte[width * height * 4];
        for (int i = 0, k = 0; i < width * height; i++) {
            int uv = width * height + i / width / 2 * width + (i % width & ~1);
            float y = nv21[i] & 0xFF;
            float v = (nv21[uv] & 0xFF) - 128;
            float u = (nv21[uv + 1] & 0xFF) - 128;
            out[k++] = (byte) Math.max(0, Math.min(255, y + 1.772f * u));
            out[k++] = (byte) Math.max(0, Math.min(255, y - 0.344f * u - 0.714f * v));
            out[k++] = (byte) Math.max(0, Math.min(255, y + 1.402f * v));
            out[k++] = (byte) 0xFF;
        }
        return out;
    }

    /** Stops detecting. */
    public void exit() {
        running = false;
    }

    /** Starts detecting again after exit, from a new capture. */
    public void restart() {
        captured = null;
        samples.clear();
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
