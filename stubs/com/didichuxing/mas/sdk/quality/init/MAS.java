/*
 * Stand-in for the app-quality (MAS) SDK's settings facade: it keeps the app's providers (user,
 * city, channel, device id, time offset, current page) and log listener for the SDK's reports;
 * the SDK's collection server can't be had, so nothing is uploaded.
 */
package com.didichuxing.mas.sdk.quality.init;

public final class MAS {

    public interface IGetUid {
        String getUid();
    }

    public interface IGetPhone {
        String getPhone();
    }

    public interface IGetCityId {
        int getCityId();
    }

    public interface IGetChannel {
        String getChannel();
    }

    public interface IGetUiCid {
        String getUiCid();
    }

    public interface IGetDidiDeviceId {
        String getDidiDeviceId();
    }

    public interface IGetTimeOffset {
        long getTimeOffset();
    }

    /** Receives the SDK's own log lines. */
    public interface IPrintLogListener {
        void print(int level, String tag, Throwable t);
    }

    /** Asked for the page name to record for the page the SDK sees. */
    public interface IRecordCurrentPageListener {
        String recordCurrentPage(String currentPage);
    }

    private static volatile String sUploadHost;
    private static volatile String sAppName;
    private static volatile IGetUid sGetUid;
    private static volatile IGetPhone sGetPhone;
    private static volatile IGetCityId sGetCityId;
    private static volatile IGetChannel sGetChannel;
    private static volatile IGetUiCid sGetUiCid;
    private static volatile IGetDidiDeviceId sGetDidiDeviceId;
    private static volatile IGetTimeOffset sGetTimeOffset;
    private static volatile IPrintLogListener sPrintLogListener;
    private static volatile IRecordCurrentPageListener sRecordCurrentPageListener;

    private MAS() {
    }

    public static void setUploadHost(String host) {
        sUploadHost = host;
    }

    public static String getUploadHost() {
        return sUploadHost;
    }

    public static void setAppName(String name) {
        sAppName = name;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static void setGetUid(IGetUid getter) {
        sGetUid = getter;
    }

    public static void setGetPhone(IGetPhone getter) {
        sGetPhone = getter;
    }

    public static void setGetCityId(IGetCityId getter) {
        sGetCityId = getter;
    }

    public static void setGetChannel(IGetChannel getter) {
        sGetChannel = getter;
    }

    public static void setGetUiCid(IGetUiCid getter) {
        sGetUiCid = getter;
    }

    public static void setGetDidiDeviceId(IGetDidiDeviceId getter) {
        sGetDidiDeviceId = getter;
    }

    public static void setGetTimeOffset(IGetTimeOffset getter) {
        sGetTimeOffset = getter;
    }

    public static void setPrintLogListener(IPrintLogListener listener) {
        sPrintLogListener = listener;
    }

    public static void setRecordCurrentPageListener(IRecordCurrentPageListener listener) {
        sRecordCurrentPageListener = listener;
    }

    /** Server time minus device time from the app's provider, 0 without one. */
    public static long getTimeOffset() {
        IGetTimeOffset getter = sGetTimeOffset;
        return getter != null ? getter.getTimeOffset() : 0L;
    }

    /** The page name the app records for currentPage (currentPage itself without a listener). */
    public static String recordCurrentPage(String currentPage) {
        IRecordCurrentPageListener listener = sRecordCurrentPageListener;
        return listener != null ? listener.recordCurrentPage(currentPage) : currentPage;
    }

    /** Hands one of the SDK's log lines to the app's listener. */
    public static void print(int level, String tag, Throwable t) {
        IPrintLogListener listener = sPrintLogListener;
        if (listener != null) {
            listener.print(level, tag, t);
        }
    }
}
