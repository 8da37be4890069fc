/*
 * Replays recorded IMU and GPS samples from an app asset into the SecurityTracker singleton at
 * their recorded pace. start restarts the tracker, then on a pool thread reads the asset with
 * readMockData and expands its delta-encoded records into absolute samples with convertMockData.
 * It then submits one replay task per list, so the sensor and location streams run at the same
 * time on the shared three-thread pool. The volatile stopped flag is shared by all of these tasks,
 * and stop sets it so each replay loop breaks before its next sample.
 */
package com.didichuxing.tracklib.test;

import android.content.Context;
import android.util.Pair;

import com.didichuxing.tracklib.SecurityTracker;
import com.didichuxing.tracklib.model.CCGPSIMU;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.model.SensorsData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MockDataManager {
    /**
     * Starts true, so a replay loop exits at once unless start has cleared it first; each loop
     * checks it before every sample.
     */
    public volatile boolean stopped = true;
    /**
     * Three fixed threads cover the read-and-convert task and the two replay loops, so both
     * replays can run while the reader task is still finishing; the queue is unbounded, so extra
     * submissions wait instead of being rejected.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        public final AtomicInteger threadCount = new AtomicInteger(1);

        public String namePrefix = "track-mock-thread";

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, namePrefix + "#" + threadCount.getAndIncrement());
            // Priority 3 is below Thread.NORM_PRIORITY (5), so replay threads yield to
            // normal-priority work.
            thread.setPriority(3);

            return thread;
        }
    });

    /**
     * Holder-class idiom: the instance is created when Holder is first initialized, and the JVM
     * makes that initialization thread-safe.
     */
    public static final class Holder {
        public static final MockDataManager instance = new MockDataManager();

        public static MockDataManager getInstance() {
            return instance;
        }
    }

    public static MockDataManager getInstance() {
        return MockDataManager.Holder.getInstance();
    }

    /**
     * 把Assets数据转换成SensorData数据
     *
     * @param mockData Assets数据
     * @return first - sensor数据，second - location 数据
     */
    public Pair<List<SensorsData>, List<Location>> convertMockData(CCGPSIMU.CC_GPSIMU_DATA mockData) {
        // The base record holds absolute values. Acc and gyro are divided by 1000, magnetometer by
        // 10 and lat/lng by 1000, so for example accX 9810 becomes 9.81.
        SensorsData sensorsData = new SensorsData();
        Location location = new Location();

        sensorsData.getAcc().getData()[0] = mockData.getBaseData().getAccX() / 1000d;
        sensorsData.getAcc().getData()[1] = mockData.getBaseData().getAccY() / 1000d;
        sensorsData.getAcc().getData()[2] = mockData.getBaseData().getAccZ() / 1000d;

        sensorsData.getGyro().getData()[0] = mockData.getBaseData().getGyroX() / 1000d;
        sensorsData.getGyro().getData()[1] = mockData.getBaseData().getGyroY() / 1000d;
        sensorsData.getGyro().getData()[2] = mockData.getBaseData().getGyroZ() / 1000d;

        sensorsData.getMagn().getData()[0] = mockData.getBaseData().getMagnX() / 10d;
        sensorsData.getMagn().getData()[1] = mockData.getBaseData().getMagnY() / 10d;
        sensorsData.getMagn().getData()[2] = mockData.getBaseData().getMagnZ() / 10d;

        sensorsData.setTimeStamp(mockData.getBaseData().getImuTime());

        location.setLatitude(mockData.getBaseData().getLat() / 1000d);
        location.setLongitude(mockData.getBaseData().getLng() / 1000d);
        location.setTimeStamp(mockData.getBaseData().getGpsTime());

        List<SensorsData> imuDatas = new ArrayList<>();
        List<Location> gpsDatas = new ArrayList<>();

        imuDatas.add(sensorsData);
        gpsDatas.add(location);
        // Each IMU entry is a delta from the previous sample, not from the base. A base accX of
        // 9810 followed by deltas 5 and -3 yields 9.81, 9.815 and 9.812, and timestamps add up the
        // same way. The base sample is first in the list, so n entries give n+1 samples.
        for (CCGPSIMU.CC_IMU_DATA data : mockData.getImuDataList()) {
            SensorsData sensorData = new SensorsData();

            sensorData.getAcc().getData()[0] = sensorsData.getAcc().getData()[0] + data.getAccX() / 1000d;
            sensorData.getAcc().getData()[1] = sensorsData.getAcc().getData()[1] + data.getAccY() / 1000d;
            sensorData.getAcc().getData()[2] = sensorsData.getAcc().getData()[2] + data.getAccZ() / 1000d;

            sensorData.getGyro().getData()[0] = sensorsData.getGyro().getData()[0] + data.getGyroX() / 1000d;
            sensorData.getGyro().getData()[1] = sensorsData.getGyro().getData()[1] + data.getGyroY() / 1000d;
            sensorData.getGyro().getData()[2] = sensorsData.getGyro().getData()[2] + data.getGyroZ() / 1000d;

            sensorData.getMagn().getData()[0] = sensorsData.getMagn().getData()[0] + data.getMagnX() / 10d;
            sensorData.getMagn().getData()[1] = sensorsData.getMagn().getData()[1] + data.getMagnY() / 10d;
            sensorData.getMagn().getData()[2] = sensorsData.getMagn().getData()[2] + data.getMagnZ() / 10d;

            sensorData.setTimeStamp(sensorsData.getTimeStamp() + data.getTime());

            // Reassigning makes the next delta build on this sample rather than on the base.
            sensorsData = sensorData;
            imuDatas.add(sensorsData);
        }

        // Lat, lng and time chain from the previous location the same way IMU samples do, but
        // accuracy, bearing and speed are taken per entry as-is; the base location leaves them
        // unset. Speed is divided by 100, and provider code 0 maps to "gps" while any other code
        // maps to "others".
        for (CCGPSIMU.CC_GPS_DATA data : mockData.getGpsDataList()) {
            Location gpsData = new Location();

            gpsData.setAccuracy(data.getAccuracy());
            gpsData.setBearing(data.getBearing());
            gpsData.setSpeed(data.getSpeed() / 100f);
            gpsData.setProvider(data.getProvider() == 0 ? "gps" : "others");

            gpsData.setLatitude(location.getLatitude() + data.getLat() / 1000d);
            gpsData.setLongitude(location.getLongitude() + data.getLng() / 1000d);
            gpsData.setTimeStamp(location.getTimeStamp() + data.getTime());

            location = gpsData;
            gpsDatas.add(location);
        }

        return new Pair<>(imuDatas, gpsDatas);
    }

    public final void replayLocations(List<Location> locations) {
        long lastServerTimeStamp = 0;
        long lastLocalTimeStamp = 0;
        for (Location data : locations) {
            if (stopped) {
                break;
            }

            // diff is the recorded gap minus the time already spent since the last dispatch. With
            // stamps 1000 and 1200 and 50 ms elapsed, it sleeps 150 ms. The first sample is sent
            // at once because lastLocalTimeStamp is still 0, and gaps of 2 ms or less are not
            // slept. If the listener is slower than the recording, later samples are delayed
            // rather than dropped.
            long serverInterval = data.getTimeStamp() - lastServerTimeStamp;
            long localInterval = System.currentTimeMillis() - lastLocalTimeStamp;
            long diff = serverInterval - localInterval;
            if (lastLocalTimeStamp != 0 && diff > 2) {
                try {
                    Thread.sleep(diff);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            SecurityTracker.getInstance().onLocationUpdate(data);
            // Taken after the callback returns, so time spent inside onLocationUpdate counts
            // against the next interval.
            lastLocalTimeStamp = System.currentTimeMillis();
            lastServerTimeStamp = data.getTimeStamp();
        }
    }

    /**
     * Uses the same pacing as replayLocations on its own thread. The two streams are paced
     * independently, each from its own first sample, and are not aligned with each other.
     */
    public final void replaySensors(List<SensorsData> sensorsDatas) {
        long lastServerTimeStamp = 0;
        long lastLocalTimeStamp = 0;
        for (SensorsData data : sensorsDatas) {
            if (stopped) {
                break;
            }

            long serverInterval = data.getTimeStamp() - lastServerTimeStamp;
            long localInterval = System.currentTimeMillis() - lastLocalTimeStamp;
            long diff = serverInterval - localInterval;
            if (lastLocalTimeStamp != 0 && diff > 2) {
                try {
                    Thread.sleep(diff);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            SecurityTracker.getInstance().onSensorDataUpdate(data);
            lastLocalTimeStamp = System.currentTimeMillis();
            lastServerTimeStamp = data.getTimeStamp();
        }
    }

    /**
     * Reads the whole asset in one read sized by available(). Returns null on any exception, and
     * start then replays nothing.
     */
    public final CCGPSIMU.CC_GPSIMU_DATA readMockData(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("mockImuGpsData.txt");
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            int length = bufferedInputStream.available();
            byte[] data = new byte[length];
            bufferedInputStream.read(data);

            return CCGPSIMU.CC_GPSIMU_DATA.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public void start(final Context context) {
        // Cleared before any task is submitted so the replay loops pass their first check.
        stopped = false;
        // Stopping before starting resets any running tracker session before mock data arrives.
        SecurityTracker.getInstance().stop();
        SecurityTracker.getInstance().start(2, false);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Reading and conversion run off the caller's thread. On null, nothing is
                // replayed, yet the tracker stays started until stop is called.
                CCGPSIMU.CC_GPSIMU_DATA mockData = readMockData(context);
                if (mockData != null) {
                    final Pair<List<SensorsData>, List<Location>> pair = convertMockData(mockData);
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            replaySensors(pair.first);
                        }
                    });

                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            replayLocations(pair.second);
                        }
                    });
                }
            }
        });
    }

    public void stop() {
        // A loop that has already passed its check, or is sleeping, may still deliver one more
        // sample after this call.
        stopped = true;

        SecurityTracker.getInstance().stop();
    }
}
