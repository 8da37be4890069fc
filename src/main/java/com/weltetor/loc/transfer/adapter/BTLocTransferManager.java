/*
 * Singleton facade over an IBTLocTransferService implementation that ServiceLoader looks up once,
 * when the instance is created. Each public operation fetches that service and forwards its
 * arguments unchanged; when the lookup gave null, every operation returns silently. The int
 * constants name driver order states and pass-through data types for callers.
 */
package com.weltetor.loc.transfer.adapter;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Map;

public class BTLocTransferManager {

    public static volatile BTLocTransferManager sInstance;

    /**
     * 主动通知蓝牙中台当前服务状态
     *
     * @param status 状态
     */
    public void notifyStateChanged(int status) {
        // All forwarding methods share this guard, so with no implementation available they do
        // nothing instead of throwing.
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.onStateChanged(status);
    }


    /**
     * 注入蓝牙透传数据接受回调
     */
    public void registerBtService(IBTService locationService) {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.registerBtService(locationService);
    }

    /**
     * 注入手机自己采集的定位信息
     */
    public void registerLocService(ILocService locationService) {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.registerLocService(locationService);
    }

    /**
     * 注销蓝牙透传数据接受回调
     */
    public void unregisterBtService(IBTService locationService) {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.unregisterBtService(locationService);
    }

    /**
     * 注销手机自己采集的定位信息
     */
    public void unregisterLocService(ILocService locationService) {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.unregisterLocService(locationService);
    }


    /**
     * 透传数据给蓝牙设备
     */
    public void reportData(int dataType, Map<String, String> data) {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        // dataType and the string map reach the service as given; no validation happens here.
        service.reportData(dataType, data);
    }

    /**
     * 透传日志给蓝牙设备
     */
    public void reportLog(int logLevel, Map<String, String> log) {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.reportLog(logLevel, log);
    }


    /**
     * 注入Bamai日志
     */
    public void setBamaiLogger(IBamaiLogInterface logger) {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.setBamaiLogger(logger);
    }


    /**
     * Starts the service's transfer; stopTransfer is the call that ends it.
     */
    public void startTransfer() {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.start();
    }

    /**
     * 不用定位和蓝牙，可以调用stop({@link IBTLocTransferService#stop}接口停止.
     */
    public void stopTransfer() {
        IBTLocTransferService service = getService();
        if (service == null) {
            return;
        }
        service.stop();
    }



    /**
     * Public and read afresh by getService on every call, so assigning it later redirects all
     * forwarding methods.
     */
    public IBTLocTransferService service = null;

    public final IBTLocTransferService getService() {
        return service;
    }

    /**
     * 司机状态 0：上线  1：下线 2：接单 3：到达接驾点 4：接驾 5：到达终点 6：取消
     */
    public static final int ORDER_STATE_DRIVER_ONLINE = 0;
    public static final int ORDER_STATE_DRIVER_OFFLINE = 1;
    public static final int ORDER_STATE_GET_ORDER = 2;
    public static final int ORDER_STATE_ARRIVE_PICKUP = 3;
    public static final int ORDER_STATE_PICKUP_PASSENGERS = 4;
    public static final int ORDER_STATE_ARRIVE_DESTINATION = 5;
    public static final int ORDER_STATE_CANCEL = 6;


    /**
     * 透传数据类型 1：location_base 2：mm号
     */
    public static final int DATA_TYPE_LOCATION = 1;
    public static final int DATA_TYPE_MM = 2;


    /**
     * The holder class is initialised on first use, so the instance and its service lookup are
     * created lazily and once, with JVM class-initialisation thread safety.
     */
    public static BTLocTransferManager getInstance() {
        return BTLocTransferManager.InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static final BTLocTransferManager instance = new BTLocTransferManager();
    }

    private BTLocTransferManager() {
        // The lookup runs only here; a null result is not retried later.
        service = ServiceLoader.load(IBTLocTransferService.class).get();
    }

}
