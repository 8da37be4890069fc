/*
 * Runs a single shared fusion-location pipeline. Adding the first FLPListener starts the
 * FusionLocationProvider, GPS and Bluetooth sources and the business-state subscription, and
 * removing the last one tears them down. GPS fixes are copied, converted from WGS-84 to GCJ-02 and
 * passed to the provider, and Bluetooth fixes carry their timing and source in extras.
 * Network-location requests from the provider run on the FLP thread, and their results go back on
 * the NLP result thread. Fused fixes are cached in lastLocation and delivered to listeners on the
 * notify thread. setContext must be called before the first listener is added, or startLocating
 * returns without starting anything.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.telvevan.common.tracesdk.TraceUtils;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.FusionLocationProvider;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.biz.BizManager;
import com.didichuxing.bigdata.dp.locsdk.biz.BizState;
import com.didichuxing.bigdata.dp.locsdk.biz.BizStateListener;
import com.didichuxing.coordinate.transformation.GCJ02Transform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class FLPManager implements BizStateListener {
    public static final int TUNNEL_UNKNOWN = -1;
    public static final int TUNNEL_EXIT = 0;
    public static final int TUNNEL_READY = 1;
    public static final int TUNNEL_IN = 2;

    /**
     * A copy-on-write set, so notifyListeners iterates a snapshot and listeners added or removed
     * during delivery cause no ConcurrentModificationException.
     */
    public CopyOnWriteArraySet<FLPListener> listeners;
    public FusionLocationProvider fusionProvider;
    public GpsManager gpsManager;
    public FLPNlpManager.NLPResultListener nlpResultListener;
    /**
     * Most recent fused fix. It is null before the first fix and again after stopLocating.
     */
    public FLPLocation lastLocation;
    /**
     * Provider timestamp of the pending network request. It is written on the FLP thread just
     * before requestNlpLocation and echoed back in onNLPResult.
     */
    public long nlpTimestamp;
    public Context context;
    public BluetoothTransferManager bluetoothManager;
    /**
     * Wall-clock milliseconds of the latest network request, stamped on every NetLocation built
     * from its response.
     */
    public long lastRequestTime;

    /**
     * Last code from toDriverStateCode. It is -1 until the first business event and
     * Integer.MIN_VALUE after an unmapped state.
     */
    public static int mDriverState = -1;
    public static String mOrderId = "";

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final FLPManager INSTANCE = new FLPManager();
    }

    /**
     * 获得FLPManager的单例
     */
    public static FLPManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FLPManager() {
        this.listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * This class only calls onLocationChanged, on the notify thread; onStatusChanged is never
     * invoked here.
     */
    public interface FLPListener {
        void onLocationChanged(FLPLocation location);

        void onStatusChanged(int status);
    }

    /**
     * 获取GPS监听器
     */
    public GpsManager.GPSListener gpsListener = new GpsManager.GPSListener() {
        @Override
        public void onLocationChanged(OSLocationWrapper locationWrapper) {
            // A null provider means locating is stopped, so the fix is dropped.
            if (fusionProvider != null) {
                if (gpsManager != null) {
                    // Satellite counts are pushed before the fix so the provider sees counts
                    // matching it.
                    fusionProvider.updateSatelliteCount(gpsManager.getSatelliteCount(), gpsManager.getValidSatelliteCount());
                }
                String exception = "";
                Location original = null;
                // On API 25 and below a failed copy leaves original null and the exception message
                // is logged. On newer versions the exception propagates to the caller.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    try {
                        // The copy lets the coordinate conversion change only this Location, not
                        // the one held by the wrapper.
                        original = new Location(locationWrapper.getLocation());
                    } catch (Exception e) {
                        exception = e.getMessage();
                    }
                } else {
                    original = new Location(locationWrapper.getLocation());
                }
                if (original == null) {
                    LogHelper.logBamai("FLPManager-onLocationChanged-:location=null, " +
                            "SDK_INT:" + Build.VERSION.SDK_INT + ", e:" + exception);
                    return;
                }

                // GPS的原始经纬度，都是GPS_84坐标系的，需要转换成GCJ_02
                double[] result = GCJ02Transform.wgs84ToGcj02(original.getLongitude(), original.getLatitude(),
                        original.getAltitude());
                // 替换原来的值为GCJ_02坐标系
                original.setLongitude(result[0]);
                // result[0] is longitude and result[1] latitude, matching the argument order;
                // altitude is not written back.
                original.setLatitude(result[1]);
                // 将GPS的原始定位数据发送给flp，直接套用。然后将返回的FLP位置上报给调用端。
                fusionProvider.onGpsLocationChanged(original);
            }
        }
    };

    /**
     * 监听GPS扩展信息的值
     */
    public GpsManager.GpsExtendInfoListener gpsExtendInfoListener = new GpsManager.GpsExtendInfoListener() {
        @Override
        public void onExtendInfo(String jsonInfo, long elapsedRealtime) {
            if (fusionProvider != null) {
                // The provider takes the timestamp first, the reverse of this callback's order.
                fusionProvider.onGpsExtendInfo(elapsedRealtime, jsonInfo);
            }
        }

        @Override
        public void onExtendInfoStopped() { }
    };

    /**
     * 监听蓝牙定位传过来的信息
     */
    public BluetoothTransferManager.BluetoothLocationListener bluetoothLocationListener = new BluetoothTransferManager.BluetoothLocationListener() {
        @Override
        public void onLocation(BluetoothLocation bluetoothLocation) {
            if (fusionProvider != null && bluetoothLocationListener != null) {
                Location location = bluetoothLocation.toLocation();
                // These extras replace any set by toLocation and give the provider the local
                // elapsed realtime and source byte under fixed keys.
                Bundle extras = new Bundle();
                extras.putLong("didi_bt_loc_elapsed_realtime", bluetoothLocation.getLocalElapsedRealtime());
                extras.putByte("didi_bt_loc_source", bluetoothLocation.getSource());
                location.setExtras(extras);
                // 将蓝牙定位推送给flp模块
                fusionProvider.onBluetoothLocationChanged(location);
            }
        }
    };

    /**
     * 停止定位
     */
    private void stopLocating() {
        LogHelper.info("FLPManager stop mFLPProvider=" + fusionProvider + " mGpsManager=" + gpsManager);
        ThreadDispatcher.getFlpThread().stop();

        // Each source is detached from its listener before its reference is dropped, so a later
        // startLocating attaches fresh registrations.
        if (gpsManager != null) {
            gpsManager.removeGpsListener(gpsListener);
            gpsManager.removeGpsExtendInfoListener(gpsExtendInfoListener);
            gpsManager = null;
        }
        if (fusionProvider != null) {
            fusionProvider.stop();
            fusionProvider = null;
        }
        if (bluetoothManager != null) {
            bluetoothManager.removeListener(bluetoothLocationListener);
            bluetoothManager = null;
        }
        BizManager.getInstance().removeBizStateListener(this);
        // Cleared so getLastLocation returns null until a new fix arrives after a restart.
        lastLocation = null;
    }

    @Override
    public void onBizStateChanged(final BizState st, final String driverId, final String orderId) {
        // 司机状态编码
        final int driverState = toDriverStateCode(st);
        // The statics are updated on the caller's thread even for unmapped states. Forwarding for
        // those states is skipped in the posted task.
        mDriverState = driverState;
        mOrderId = orderId;

        ThreadDispatcher.getNotifyThread().post(new Runnable() {
            @Override
            public void run() {
                // The provider is checked again on the notify thread because stopLocating may have
                // cleared it after posting. For example, ORDER_WAIT becomes 3 and is forwarded; an
                // unmapped state becomes MIN_VALUE and is not.
                if (fusionProvider != null && (driverState != Integer.MIN_VALUE)) {
                    fusionProvider.onDriverStateChanged(driverState, driverId, orderId);
                }
            }
        });
    }

    /**
     * 状态切换的编码
     *
     * @param state 状态机状态
     * @return 状态编码
     */
    public final int toDriverStateCode(BizState state) {
        // A null state throws NullPointerException from the enum switch.
        switch (state) {
            // 司机正在出车
            case USER_DRIVER_START_OFF:
                return 0;
            // 司机正在收车
            case USER_DRIVER_END_OFF:
                return 1;
            // 接驾中
            case ORDER_PICKUP:
                return 2;
            // 等待乘客
            case ORDER_WAIT:
                return 3;
            // 服务中
            case ORDER_ONTRIP:
                return 4;
            // 订单结束
            case ORDER_COMPLETE:
                return 5;
            // 取消接单
            case ORDER_CANCEL:
                return 6;
            default:
                // Sentinel that onBizStateChanged filters out before calling the provider.
                return Integer.MIN_VALUE;
        }
    }

    public final NetLocation toNetLocation(location_info_t location, long time) {
        // Only the GCJ coordinates, accuracy and confidence are copied. The timestamp is the
        // request time, not the response time.
        NetLocation nloc = new NetLocation();
        nloc.setTimeStamp(time);
        nloc.setAccuracy(location.accuracy);
        nloc.setConfidence(location.confidence);
        nloc.setLat(location.lat_gcj);
        nloc.setLon(location.lon_gcj);
        return nloc;
    }

    // caution: this may return NULL !!
    public FLPLocation getLastLocation() {
        return lastLocation;
    }

    public int getProviderStatus() {
        // -1 when no provider exists, that is before the first start or after a stop.
        return (fusionProvider != null) ? fusionProvider.getStatus() : -1;
    }

    public void setContext(Context cxt) {
        this.context = cxt;
    }

    public final void notifyListeners(FLPLocation location) {
        // Runs on the notify thread. An exception from one listener ends delivery to the listeners
        // after it.
        for (FLPListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Synchronized with removeListener so the empty-set checks that start and stop locating cannot
     * interleave. Locating starts only when the set is empty, before the listener is added. A
     * duplicate add changes nothing.
     */
    public synchronized void addListener(FLPListener listener) {
        if (listeners.size() == 0) {
            startLocating();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing an absent listener while the set is empty also runs stopLocating, whose null checks
     * skip sources already released.
     */
    public synchronized void removeListener(FLPListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopLocating();
        }
    }

    /**
     * Called on the FLP thread from the NLP model, so the blocking requestLocation call below runs
     * there.
     */
    public final void requestNlpLocation(Location location) {
        if (location == null) {
            return;
        }
        DIDINLPRequester did = DIDINLPRequester.getInstance(context, 0);
        // Without a requester nothing is reported back, neither a result nor an event.
        if (did == null) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        final LocationServiceRequest lspReq = did.getLocationServiceRequest();

        // 没有网络信号，直接返回
        if (lspReq.valid_flag != ValidFlagEnum.wifi.ordinal() && lspReq.valid_flag != ValidFlagEnum.mixed.ordinal()) {
            ThreadDispatcher.getNlpResultThread().post(new Runnable() {
                @Override
                public void run() {
                    if (nlpResultListener != null) {
                        nlpResultListener.onEvent(0);
                    }
                }
            });
            return;
        }

        final List<NetLocation> list = new ArrayList<>();
        ErrInfo err = new ErrInfo();
        did.setLocation(location, 1);
        LocationServiceResponse lspResp = did.requestLocation(err);
        // A null response or null list delivers nothing. An empty list is still delivered as an
        // empty result.
        if (lspResp != null && lspResp.locations != null) {
            for (location_info_t loc : lspResp.locations) {
                list.add(toNetLocation(loc, lastRequestTime));
            }

            // 返回结果
            final long requestTimestamp = nlpTimestamp;
            ThreadDispatcher.getNlpResultThread().post(new Runnable() {
                @Override
                public void run() {
                    if (nlpResultListener != null) {
                        nlpResultListener.onNLPResult(requestTimestamp, list);
                    }
                }
            });
        }
    }

    public final void startLocating() {
        if (context == null) {
            return;
        }

        // Started before the provider is created so NLP requests posted to this thread have a
        // running thread.
        ThreadDispatcher.getFlpThread().start();

        fusionProvider = FusionLocationProvider.getInstance(context.getApplicationContext());
        fusionProvider.setBamaiLogInterface(new IBamaiLogInterface() {
            @Override
            public void logBamai(String message) {
                LogHelper.logBamai(message);
            }

            @Override
            public void log(String message) {
                LogHelper.info(message);
            }
        });

        fusionProvider.setFLPLocationListener(new FLPLocationListener() {
            @Override
            public void onLocationChanged(final FLPLocation location) {
                // The fix is stamped before it is cached and posted, so cached and delivered
                // locations carry the same time.
                LocNTPHelper.applyNtpTime(location);
                lastLocation = location;
                ThreadDispatcher.getNotifyThread().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(location);
                    }
                });
            }

            @Override
            public void onStatusChanged(int status) { }
        });
        fusionProvider.setNLPModel(new FLPNlpManager.INLPModel() {
            @Override
            public void requestLocation(final long timestamp, final Location location) {
                // The request moves onto the FLP thread, where the timestamp is stored immediately
                // before requestNlpLocation reads it.
                ThreadDispatcher.getFlpThread().post(new Runnable() {
                    @Override
                    public void run() {
                        nlpTimestamp = timestamp;
                        requestNlpLocation(location);
                    }
                });
            }

            @Override
            public void setResultListener(FLPNlpManager.NLPResultListener listener) {
                // The provider supplies this listener, and requestNlpLocation delivers results and
                // events through it.
                nlpResultListener = listener;
            }
        });
        fusionProvider.setDeviceId(TraceUtils.getDeviceId(context));
        fusionProvider.start();

        // Sources are attached only after the provider is assigned and started, so their callbacks
        // find fusionProvider non-null.
        gpsManager = GpsManager.getInstance();
        gpsManager.init(context);
        gpsManager.addGpsListener(gpsListener);
        gpsManager.addGpsExtendInfoListener(gpsExtendInfoListener);

        bluetoothManager = BluetoothTransferManager.getInstance();
        bluetoothManager.addListener(bluetoothLocationListener);

        BizManager.getInstance().addBizStateListener(this);
    }

    public void setNaviStopState(int state) {
        // Before startLocating or after stopLocating the state is not kept; it is only logged.
        if (fusionProvider != null) {
            fusionProvider.setNaviStop(state);
        } else {
            LogHelper.logBamai("FLPManager::setNaviStopInfo mFLPProvider is null");
        }
    }
}
