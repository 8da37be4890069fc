/*
 * Holds one upload or download request: its target URI, headers, form parameters, files to upload,
 * progress counters, status and control codes, and the listener that is told about progress. The
 * constructor derives the id from the URI and, for uploads, prepares a multipart boundary and
 * defaults the method to POST. Callers configure the request through the chained setters, then
 * call start or resume; startThread checks canStart, marks the request active and hands a
 * DownloadThread or UploadThread to the SystemFacade. For uploads, getContentLength adds up the
 * form parts, the file parts and the closing boundary, all built from the same boundary string.
 */
package com.torlaren.downup.trans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Pair;

import com.torlaren.downup.FLog;
import com.torlaren.downup.MD5Util;
import com.torlaren.downup.downloads.DownloadHelpers;
import com.torlaren.downup.downloads.DownloadThread;
import com.torlaren.downup.uploads.FileWrapper;
import com.torlaren.downup.uploads.UploadThread;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 组织基本请求参数，以及状态值
 */

public class TransRequest {

    /**
     * Every multipart framing line built below ends with this two-byte carriage-return/line-feed
     * pair.
     */
    public static final String CRLF = "\r\n";
    public static final String DOUBLE_DASH = "--";
    public static final String EXTRA_IS_WIFI_REQUIRED = "isWifiRequired";


    // 设置成可以走流量上传
    public boolean mTransLargeFileMobile;

    /**
     * 已经失败的次数
     */
    public int mNumFailed;

    /**
     * Current status of the download.
     */
    public int mStatus;

    /**
     * Current control state of the download as requested
     */
    public int mControl;

    /**
     * Total size of the transfer
     */
    public long mTotalBytes;

    /**
     * Bytes transferred so far
     */
    public long mCurrentBytes;

    /**
     * Identity of this request, the MD5 of the uri.
     */
    public String mId;

    public String mFileName;

    /**
     * request uri
     */
    public String mUri;

    public String mHint;

    public String mMimeType;

    public String mTitle;

    public String mCookies;

    public String mReferer;

    /**
     * Only 0 and 1 pass isValidDestination.
     */
    public int mDestination;

    public String mMethod;

    public boolean mMediaScanned;
    /**
     * 客户端需要上传的文件
     */
    public List<FileWrapper> mRequestUploadFs = new ArrayList<>();

    /**
     * 请求头
     */
    public List<Pair<String, String>> headers;

    /**
     * 普通参数
     */
    public List<Pair<String, String>> params;

    /**
     * 描述
     */
    public String mDescription;

    /**
     * Bytes of the multipart boundary line
     */
    public byte[] boundaryBytes;

    /**
     * 是否可以走漫游
     */
    public boolean mAllowRoaming;

    /**
     * Random value in [0, 1000]
     */
    public int mFuzz;

    /**
     * Callback listener to inform the client of status progress.
     */
    public ProgressListener mListener;

    /**
     * Set only for uploads, and reused by both the per-part boundary bytes and the closing
     * boundary, so the two always match.
     */
    public String boundary;

    /**
     * The thread executing the download.
     */
    public Thread thread;

    /**
     *传输类型，上传文件 还是下载文件 TRANS_DOWNLOAD，TRANS_UPLOAD
     */
    public int mTransOrientation;

    public String mETag;

    public boolean mDeleted;

    /**
     * 上下文
     */
    public Context context;

    /**
     * Created in the constructor and used for three things: reading the active network type,
     * checking for roaming, and starting the worker thread.
     */
    public SystemFacade systemFacade;

    public interface ProgressListener {
        /**
         * @param currentBytes 当前 上传/下载 的进度
         * @param totalBytes   总的需要 上传/下载 的进度
         */
        void onProgress(long currentBytes, long totalBytes);

        void onComplete(boolean success);

        /**
         * The second argument is the callback that checkLargeFile builds; the listener reports the
         * user's choice through it.
         */
        void onLargeFileCheck(long totalBytes, AllowLargeFileListener allowLargeFileListener);
    }


    public interface AllowLargeFileListener {

        /**
         * 接口定义好, 让外部能够指定是不是选择相应设置
         */
        void onLargeFileDecision(boolean isAllow);
    }

    /**
     * The constructor sets POST for uploads, so a download's method stays null until setMethod is
     * called.
     */
    public interface HttpMethod {

        String GET = "GET";
        String POST = "POST";
        String HEAD = "HEAD";
        String PUT = "PUT";
        String DELETE = "DELETE";
        String TRACE = "TRACE";
        String OPTIONS = "OPTIONS";
    }

    /**
     * This download is allowed to run.
     */
    private static final int CONTROL_RUN = 0;

    public static final int TRANS_DOWNLOAD = 0;
    public static final int TRANS_UPLOAD = 1;

    public TransRequest(Context context, String uri, int transOrientation) {
        mUri = uri;
        // The id depends only on the URI, so two requests for the same URI get the same id.
        mId = MD5Util.md5(mUri);

        mTransOrientation = transOrientation;
        headers = new ArrayList<>();
        params = new ArrayList<>();
        mAllowRoaming = true;
        this.context = context;
        systemFacade = new RealSystemFacade(context);

        // The bound passed to nextInt is exclusive, which is why it is 1001 and not 1000.
        mFuzz = DownloadHelpers.sRandom.nextInt(1001);

        if (mTransOrientation == TRANS_UPLOAD) {
            boundary = generateBoundary();
            boundaryBytes = buildBoundaryBytes(boundary);
            mMethod = HttpMethod.POST;
        }
    }

    public final String generateBoundary() {
        // The prefix is 27 dashes followed by the current epoch milliseconds, which is usually 13
        // digits, giving a 40-character boundary.
        return "---------------------------" + System.currentTimeMillis();
    }

    /**
     * Produces the separator written before each part. With a 40-character boundary it is 2 + 2 +
     * 40 + 2 = 46 bytes, and that length is what the content-length sums add per part.
     */
    public final byte[] buildBoundaryBytes(String boundary) {
        StringBuilder sb = new StringBuilder();
        sb.append(CRLF);
        sb.append(DOUBLE_DASH);
        sb.append(boundary);
        sb.append(CRLF);
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // Every JVM must support UTF-8, so this platform-default fallback only exists to
            // satisfy the checked exception.
            return sb.toString().getBytes();
        }
    }

    public Thread getThread() {
        return thread;
    }

    /**
     * Returns whether this request should be run, based on the active thread, the control state
     * and the status.
     */
    public final boolean canStart() {
        // The flag is volatile so a worker thread's update is seen here; this check is what stops
        // a second worker from being started while one is running.
        if (mHasActiveThread) {
            return false;
        }
        // pause sets mControl to 1, so a paused request never starts until resume changes the
        // value.
        if (mControl == 1) {
            return false;
        }
        // Only the listed status codes allow a start. The two waiting codes also depend on the
        // current network, and any other code refuses.
        switch (mStatus) {
            case 0:
            case 190:
            case 412:
            case 192:
            case 193:
                return true;
            case 195:
            case 196:
                // 等待网络的状态，仅在网络可用时才能开始
                return getNetworkStatus() == NETWORK_OK;
            default:
                return false;
        }
    }

    // 这个变量，表示当前是否有相应的（一般指相应的 上传/下载）线程在工作
    public volatile boolean mHasActiveThread;

    // 外部调用 设置相应的上传/下载传输 暂停
    public void pause() {
        mControl = 1;
    }

    // 外部调用，设置响应的 上传/下载传输 恢复传输
    public void resume() {
        // startThread overwrites mControl with CONTROL_RUN once it succeeds, so 2 only remains if
        // canStart refuses the start.
        mControl = 2;
        startThread();
    }

    // 外部调用，尝试开始
    public void start() {
        startThread();
    }

    // 外部调用，设置可以支持使用网络漫游下载
    public TransRequest setAllowRoaming(boolean allowRoaming) {
        mAllowRoaming = allowRoaming;
        return this;
    }


    // 设置描述信息
    public TransRequest setDescription(String description) {
        mDescription = description;
        return this;
    }

    // 设置请求方法
    public void setMethod(String method) {
        // Unlike the other setters this one returns void, so it cannot be chained.
        mMethod = method;
    }

    // 设置mimetype
    public TransRequest setMimeType(String type) {
        mMimeType = type;
        return this;
    }

    // 设置用户的监听
    public void setListener(ProgressListener listener) {
        mListener = listener;
    }

    // 设置title
    public TransRequest setTitle(String title) {
        mTitle = title;
        return this;
    }

    public final void startThread() {
        if (!canStart()) {
            System.out.println("====exception resume return");
            return;
        }
        System.out.println("====exception resume enter");
        FLog.debug("TransManager", "Service spawning thread to handle " + getTransTypeName() + " " + mId);
        // 这里，创建一个我们自己定义的 线程类， 用来执行磁盘IO 和 网络IO 的线程
        if (!mHasActiveThread) {
            mControl = CONTROL_RUN;
            mHasActiveThread = true;
        } else {
            throw new IllegalStateException("Multiple threads on same download");
        }
        // The status is set to 192 before the worker exists, so a repeated start now passes
        // canStart only because of that code in its list, and is refused by the active-thread
        // flag.
        if (mStatus != 192) {
            mStatus = 192;
        }

        // Only TRANS_DOWNLOAD and TRANS_UPLOAD pick a worker class; any other orientation leaves
        // the thread field as it was.
        if (mTransOrientation == TRANS_DOWNLOAD) {
            thread = new DownloadThread(context, systemFacade, this);
        } else if (mTransOrientation == TRANS_UPLOAD) {
            thread = new UploadThread(context, systemFacade, this);
        }
        systemFacade.startThread(thread);
    }

    // 添加请求头
    public TransRequest addHeader(String header, String value) {
        if (header == null) {
            throw new NullPointerException("header cannot be null");
        }
        // A colon in the name would break the "name: value" header line format. A null value
        // becomes an empty string, and duplicate names are kept as separate entries.
        if (header.contains(":")) {
            throw new IllegalArgumentException("header may not contain ':'");
        }
        if (value == null) {
            value = "";
        }
        headers.add(Pair.create(header, value));
        return this;
    }

    public TransRequest addParam(String name, String value) {
        if (name == null) {
            throw new NullPointerException("param cannot be null");
        }
        // The same checks as addHeader. Parameters keep their insertion order, which is the order
        // their form parts are later sized.
        if (name.contains(":")) {
            throw new IllegalArgumentException("param may not contain ':'");
        }
        if (value == null) {
            value = "";
        }
        params.add(Pair.create(name, value));
        return this;
    }

    public int getNetworkStatus() {
        // 获取网络状态，如果拿不到活跃的网络信息，那么把网络类型，特定为 NETWORK_NO_CONNECTION
        Integer networkType = systemFacade.getActiveNetworkType();
        if (networkType == null) {
            return NETWORK_NO_CONNECTION;
        }
        // 如果不允许漫游，而当前处于漫游状态的话，那么返回相应提示
        if (!isAllowRoaming() && systemFacade.isNetworkRoaming(context)) {
            return NETWORK_CANNOT_USE_ROAMING;
        }
        return evaluateNetworkType(networkType);
    }

    public final int evaluateNetworkType(int networkType) {
        return evaluateSizeLimit(networkType);
    }

    // 总大小超过 10MB 且当前不是 wifi 网络时，提示大小超限
    public final int evaluateSizeLimit(int networkType) {
        // A size of zero or less means the total is not known yet, so it can never trigger the
        // limit.
        if (mTotalBytes <= 0) {
            return NETWORK_OK;
        }
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_OK;
        }
        // The comparison is strict. For example, on a mobile network exactly 10485760 bytes gives
        // NETWORK_OK, while a 20 MB transfer gives NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE.
        if (mTotalBytes > 10485760) {
            return NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE;
        }
        return NETWORK_OK;
    }

    /**
     * Only valid for uploads, because boundaryBytes and boundary are set only when the orientation
     * is TRANS_UPLOAD.
     */
    public long getContentLength() throws UnsupportedEncodingException {
        return sumFormPartBytes(getParams(), boundaryBytes.length)
                + sumMultipartBytes(mRequestUploadFs, boundaryBytes.length)
                + buildClosingBoundary().length;
    }

    public final long sumMultipartBytes(List<FileWrapper> files, long boundaryLength)
            throws UnsupportedEncodingException {
        long total = 0L;
        for (FileWrapper wrapper : files) {
            total += wrapper.getTotalMultipartBytes(boundaryLength);
        }
        return total;
    }

    public List<Pair<String, String>> getHeaders() {
        // This returns a read-only view, so later addHeader calls are still visible through it.
        return Collections.unmodifiableList(headers);
    }

    /**
     * @param errorCode one of the NETWORK_* constants
     * @return a string explaining the error
     */
    public String getErrorMessage(int errorCode) {
        // NETWORK_OK has no case of its own and falls through to the generic message.
        switch (errorCode) {
            case NETWORK_NO_CONNECTION:
                return "no network connection available";

            case NETWORK_CANNOT_USE_ROAMING:
                return "download cannot use the current network connection because it is roaming";

            case NETWORK_TYPE_DISALLOWED_BY_REQUESTOR:
                return "download was requested to not use the current network type";

            case NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE:
                return "download size exceeds recommended limit for mobile network";

            default:
                return "unknown error with network connectivity";
        }
    }

    /**
     *
     * @return whether roaming is allowed
     */
    public final boolean isAllowRoaming() {
        return mAllowRoaming;
    }

    public String getMethod() {
        return mMethod;
    }

    /**
     * For name "a" and value "b" this builds 45 bytes: a 38-byte prefix, the name, a quote, two
     * CRLFs and the value. Non-ASCII text makes the byte count larger than the character count.
     */
    public byte[] buildFormPart(String name, String value) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("Content-Disposition: form-data; name=\"" +
                name +
                "\"" +
                CRLF + CRLF);
        sb.append(value);
        return sb.toString().getBytes("UTF-8");
    }

    public List<Pair<String, String>> getParams() {
        return Collections.unmodifiableList(params);
    }

    public final long sumFormPartBytes(List<Pair<String, String>> formParts, long boundaryLength)
            throws UnsupportedEncodingException {
        long total = 0L;
        // Each parameter is counted as its part bytes plus one separator. With the example above
        // that is 45 + 46 = 91 bytes, and an empty list adds nothing.
        if (!formParts.isEmpty()) {
            for (Pair<String, String> part : formParts) {
                total += buildFormPart(part.first, part.second).length + boundaryLength;
            }
        }
        return total;
    }

    public byte[] buildClosingBoundary() throws UnsupportedEncodingException {
        // The closing boundary has trailing dashes, so with a 40-character boundary it is 48
        // bytes.
        return (CRLF + DOUBLE_DASH + boundary + DOUBLE_DASH + CRLF).getBytes("US-ASCII");
    }

    public void dumpToLog() {
        FLog.debug("TransManager", "Service adding new entry");
        FLog.debug("TransManager", "ID      : " + mId);
        // The URI, cookies and referer are logged only as present or absent here, although the
        // last line below prints the full URI.
        FLog.debug("TransManager", "URI     : " + ((mUri != null) ? "yes" : "no"));
        FLog.debug("TransManager", "HINT    : " + mHint);
        FLog.debug("TransManager", "FILENAME: " + mFileName);
        FLog.debug("TransManager", "MIMETYPE: " + mMimeType);
        FLog.debug("TransManager", "DESTINAT: " + mDestination);
        FLog.debug("TransManager", "CONTROL : " + mControl);
        FLog.debug("TransManager", "STATUS  : " + mStatus);
        FLog.debug("TransManager", "FAILED_C: " + mNumFailed);
        FLog.debug("TransManager", "COOKIES : " + ((mCookies != null) ? "yes" : "no"));
        FLog.debug("TransManager", "REFERER : " + ((mReferer != null) ? "yes" : "no"));
        FLog.debug("TransManager", "TOTAL   : " + mTotalBytes);
        FLog.debug("TransManager", "CURRENT : " + mCurrentBytes);
        FLog.debug("TransManager", "ETAG    : " + mETag);
        FLog.debug("TransManager", "SCANNED : " + mMediaScanned);
        FLog.debug("TransManager", "DELETED : " + mDeleted);
        FLog.debug("TransManager", "URI : " + mUri);
    }

    public Uri getUri() {
        // Each call parses the string again and returns a new Uri.
        return Uri.parse(mUri);
    }

    public boolean isValidDestination() {
        return mDestination == 0 || mDestination == 1;
    }

    public boolean isUpload() {
        return mTransOrientation == TransRequest.TRANS_UPLOAD;
    }

    public String getTransTypeName() {
        if (isUpload()) {
            return "upload";
        } else {
            return "download";
        }
    }

    // 询问监听者是否允许用流量传输大文件，允许时抛出 AllowLargeFileException
    public void checkLargeFile(long size) {
        if (mListener != null) {
            // If the listener answers true, the callback sets the mobile flag and then throws
            // AllowLargeFileException from inside onLargeFileDecision, so the exception is raised
            // wherever the listener makes that call. A false answer only clears the flag.
            mListener.onLargeFileCheck(size, new AllowLargeFileListener() {
                @Override
                public void onLargeFileDecision(boolean isAllow) {
                    if (isAllow) {
                        mTransLargeFileMobile = true;
                        throw new TransThread.AllowLargeFileException();
                    } else {
                        mTransLargeFileMobile = false;
                    }
                }
            });
        } else {
            // When no listener is set, nothing asks the user; the size warning is only logged and
            // the flag is left unchanged.
            FLog.warn("TransManager", getErrorMessage(NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE));
        }
    }

    /**
     * These codes are what getNetworkStatus returns and what getErrorMessage translates, and
     * canStart only allows waiting requests to start when the result is NETWORK_OK.
     */
    public static final int NETWORK_OK = 1;
    public static final int NETWORK_NO_CONNECTION = 2;
    public static final int NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE = 4;
    public static final int NETWORK_CANNOT_USE_ROAMING = 5;
    public static final int NETWORK_TYPE_DISALLOWED_BY_REQUESTOR = 6;
}
