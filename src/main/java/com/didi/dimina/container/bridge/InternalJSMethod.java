/*
 * Defines the string names of bridge methods exchanged between the JavaScript side of a
 * mini-program and the native Android container. They are held as public static final String
 * constants in a single class that has no methods and no mutable state, so other code reads them
 * statically. The names are grouped by area: container lifecycle, page navigation, storage,
 * location and map, media, file system, canvas drawing, audio, network tasks, payment, sharing,
 * tab bar, Bluetooth and other device features. Each value is a case-sensitive literal and matches
 * only a string with exactly the same characters.
 */
package com.didi.dimina.container.bridge;

/**
 * Every field is a constant variable initialised with a literal, so the Java compiler copies its
 * value into each class that reads it. After a value is edited, every class that references it
 * must be recompiled, or it keeps the old text. No constructor is declared, so the default public
 * one exists, but an instance carries no data of its own.
 */
public class InternalJSMethod {

    // =============================内部使用方法===========================
    public static final String ON_BLUETOOTH_DEVICE_FOUND = "onBluetoothDeviceFound";

    /**
     * 启动
     */
    public static final String LAUNCH = "launch";

    /**
     * APP Service线程加载完成
     */
    public static final String INVOKE_SERVICE_READY = "invokeServiceReady";

    /**
     * APP Webview线程加载完成
     */
    public static final String INVOKE_BUSINESS_READY = "invokeBusinessReady";

    /**
     * 加载JS文件到数据线程
     */
    public static final String LOAD_JS_FILE_TO_DATA_THREAD = "loadJSFileToDataThread";

    /**
     * 首次启动耗时
     */
    public static final String FIRST_LAUNCH_DURATION = "firstLaunchDuration";

    /**
     * 切换页签的时候预加载线程
     */
    public static final String LOAD_SWITCH_TAB_LOAD_JS_FILE_TO_DATA_THREAD_FINISH = "switchTabLoadJSFileToDataThreadFinish";

    /**
     * 通过H5容器来导航一个Hybrid页面
     */
    public static final String NAVIGATE_TO_DIMINA = "navigateToDimina";

    /**
     * 拿到打开小程序的enter_option
     */
    public static final String GET_ENTER_OPTIONS_SYNC = "getEnterOptionsSync";

    /**
     * 获得H5容器中的入参（getLaunchOptionsSync别名）
     */
    public static final String GET_LAUNCH_OPTION_SYNC = "getLaunchOptionSync";

    /**
     * 通过H5容器退出Hybrid页面
     */
    public static final String EXIT_DIMINA = "exitMiniProgram";

    /**
     * Sits with the internal names above, not in the open bridge section below. The value is the
     * plain identifier includePoints.
     */
    public static final String INCLUDE_POINTS = "includePoints";


    //============================开放JSBridge方法===========================
    /**
     * 设置页面导航条颜色
     */
    public static final String SET_NAVIGATION_BAR_COLOR = "setNavigationBarColor";

    /**
     * 设置页面导航条标题文字
     */
    public static final String SET_NAVIGATION_BAR_TITLE = "setNavigationBarTitle";

    /**
     * 在当前页面显示导航条加载动画
     */
    public static final String SHOW_NAVIGATION_BAR = "showNavigationBar";

    /**
     * 隐藏导航条加载动画
     */
    public static final String HIDE_NAVIGATION_BAR = "hideNavigationBar";


    /**
     * 设置导航右侧按钮不可点击（可设置导航右侧按钮不可点击或可点击状态）
     */
    public static final String SET_NAVIGATION_BAR_BUTTON = "setNavigationBarButton";

    /**
     * 设置导航条的点击事件
     */
    public static final String SET_NAVIGATION_BAR_CLICK_LISTENER = "setNavigationBarClickListener";

    /**
     * 使当前页面的下拉刷新loading状态变成spinner
     */
    public static final String START_PULL_DOWN_REFRESH = "startPullDownRefresh";

    /**
     * 当前下拉loading态变成 pull态
     */
    public static final String STOP_PULL_DOWN_REFRESH = "stopPullDownRefresh";

    /**
     * 显示loading
     */
    public static final String SHOW_LOADING = "showLoading";

    /**
     * 隐藏loading
     */
    public static final String HIDE_LOADING = "hideLoading";

    /**
     * 导航到新的页面
     */
    public static final String NAVIGATE_TO = "navigateTo";

    /**
     * reLaunch首先关闭所有的页面，然后打开一个新的页面
     */
    public static final String RELAUNCH = "reLaunch";

    /**
     * 重定向到新的页面
     */
    public static final String REDIRECT_TO = "redirectTo";

    /**
     * 导航到TabBar页面
     */
    public static final String SWITCH_TAB = "switchTab";

    /**
     * 导航返回上一级页面
     */
    public static final String NAVIGATE_BACK = "navigateBack";

    /**
     * 上报分析数据(分析数据)
     */
    public static final String REPORT_ANALYTICS = "reportAnalytics";

    /**
     * 上报小程序数据
     */
    @Deprecated
    public static final String REPORT_MINI_PROGRAM = "reportMiniProgram";

    /**
     * 上报error数据
     */
    public static final String REPORT_UNCAUGHT_ERROR = "reportUncaughtError";

    //=============================数据=====================================

    /**
     * 查看数据
     */
    public static final String DATA_FROM_APOLLO = "dataFromApollo";

    /**
     * The value is simply the field name in lower case. Several entries further down have values
     * that differ from their field names.
     */
    public static final String TRACE = "trace";

    /**
     * This is a separate name from trace above. An equals check on trace never matches it, but a
     * startsWith("trace") check would accept both values.
     */
    public static final String TRACE_RAVEN = "traceRaven";

    /**
     * 获得用户信息
     */
    public static final String GET_USER_INFO = "getUserInfo";
    /**
     * 检测bridge是否存在
     */
    public static final String CHECK_BRIDGE_EXIST = "checkBridgeExist";
    /**
     * 获取菜单按钮的布局位置信息
     */
    public static final String GET_MENU_BUTTON_BOUNDING_CLIENT_RECT = "getMenuButtonBoundingClientRect";
    /**
     * 关闭Dimina容器
     */
    public static final String CLOSE_DIMINA = "closeDimina";

    /**
     * 导航到其他小程序
     */
    public static final String NAVIGATE_TO_MINI_PROGRAM = "navigateToMiniProgram";

    /**
     * 获取JS模块懒加载参数
     */
    public static final String GET_JS_MODULE_LAZY_PARAMETER = "getJSModuleLazyParameter";

    /**
     * 获取启动参数
     */
    public static final String GET_LAUNCH_OPTIONS_SYNC = "getLaunchOptionsSync";

    /**
     * 获取启动的 sdk 上报参数
     */
    public static final String GET_SDK_REPORT_POINT = "getSdkReportPoint";

    /**
     * 设置当前页面是否可以手势返回
     */
    public static final String DISABLE_GUESTURE_BACK = "setGuestureBack";

    /**
     * 获取本地用户文件目录一级目录下的文件信息。
     */
    public static final String GET_SAVED_FILE_INFO = "getSavedFileInfo";

    /**
     * saveSnapshot and hideSnapshot on the next line are two independent constants, so handling
     * one does not cover the other.
     */
    public static final String SAVE_SNAPSHOT = "saveSnapshot";
    public static final String HIDE_SNAPSHOT = "hideSnapshot";

    /**
     * The value ends in Sync, the same suffix the storage and system-info names use for their
     * synchronous forms. The suffix is only part of the text and decides nothing by itself.
     */
    public static final String GET_ACCOUNT_INFO_SYNC = "getAccountInfoSync";

    /**
     * A config setter that stands apart from PASSPORT_LOGIN below. The two values share no common
     * prefix, so no prefix test groups them.
     */
    public static final String SET_PASSPORT_CONFIG = "setPassportConfig";

    /**
     * passport 登录
     */
    public static final String PASSPORT_LOGIN = "passportLogin";

    /**
     * 触发apolloenable埋点
     */
    public static final String ENABLE_APOLLO = "enableApollo";

    /**************************** 数据缓存接口 **********************************************/

    /**
     * 将数据存储在本地缓存中指定的 key 中
     */
    public static final String SET_STORAGE = "setStorage";

    /**
     * 将数据存储在本地缓存中指定的 key 中(同步)
     */
    public static final String SET_STORAGE_SYNC = "setStorageSync";

    /**
     * The asynchronous removal name. REMOVE_STORAGE_SYNC below is the same text plus Sync, so
     * equals keeps the two apart while startsWith("removeStorage") would accept both.
     */
    public static final String REMOVE_STORAGE = "removeStorage";

    /**
     * 从本地缓存中移除指定 key(同步)
     */
    public static final String REMOVE_STORAGE_SYNC = "removeStorageSync";

    /**
     * 清理本地数据缓存
     */
    public static final String CLEAR_STORAGE = "clearStorage";

    /**
     * 同步清理本地数据缓存
     */
    public static final String CLEAR_STORAGE_SYNC = "clearStorageSync";

    /**
     * 异步获取当前storage的相关信息
     */
    public static final String GET_STORAGE_INFO = "getStorageInfo";

    /**
     * 同步获取当前storage的相关信息
     */
    public static final String GET_STORAGE_INFO_SYNC = "getStorageInfoSync";

    /**
     * 获取当前的地理位置、速度
     */
    public static final String GET_LOCATION = "getLocation";

    /**
     * openLocation is a different string from OPEN_LOCATION_SETTING at the end of the class, whose
     * value is openAndroidSystemLocationSetting. The field names share the OPEN_LOCATION prefix,
     * but the values do not collide.
     */
    public static final String OPEN_LOCATION = "openLocation";

    /**
     * 轮巡方式获取位置信息
     */
    public static final String START_LOCATION_UPDATE = "startLocationUpdate";

    /**
     * on方式轮巡获取位置信息
     */
    public static final String ON_LOCATION_CHANGE = "onLocationChange";

    /**
     * The stop counterpart to START_LOCATION_UPDATE above. Start and stop are separate strings, so
     * each must be handled on its own.
     */
    public static final String STOP_LOCATION_UPDATE = "stopLocationUpdate";

    /**
     * The off counterpart to ON_LOCATION_CHANGE. The on and off prefixes are the only difference
     * between the two values.
     */
    public static final String OFF_LOCATION_CHANGE = "offLocationChange";


    /**
     * 获取地图中心点
     */
    public static final String GET_CENTER_LOCATION = "getCenterLocation";

    /**
     * 获取地图缩放级别
     */
    public static final String GET_SCALE = "getScale";

    /**
     * getFuzzyLocation is separate from GET_LOCATION. The two values share only the get prefix and
     * the Location ending.
     */
    public static final String GET_FUZZY_LOCATION = "getFuzzyLocation";

    /**
     * 移动到指定的位置
     */
    public static final String MOVE_TO_LOCATION = "moveToLocation";

    /**
     * 设置中心的偏移量
     * 有的小程序使用 cover-view 组件精确地在地图上定位绘制 Views，稍微有点偏移，就需要设置这个属性
     */
    public static final String SET_CENTER_OFFSET = "setCenterOffset";

    /**
     * 坐标转换
     */
    public static final String TO_SCREEN_LOCATION = "toScreenLocation";
    /**
     * 平移marker
     */
    public static final String TRANSLATE_MARKER = "translateMarker";

    /**
     * 打开地图app
     */
    public static final String OPEN_MAP_APP = "openMapApp";

    //============================ 媒体文件管理相关API ===================================
    /**
     * 选取图片 或者相机拍照
     */
    public static final String CHOOSE_IMAGE = "chooseImage";

    /**
     * 预览图片
     */
    public static final String PREVIEW_IMAGE = "previewImage";

    /**
     * 保存本地图片
     */
    public static final String SAVE_IMAGE_TO_PHOTOS_ALBUM = "saveImageToPhotosAlbum";

    /******************************* 文件管理相关api ************************************************/

    /**
     * 保存文件
     */
    public static final String SAVE_FILE = "saveFile";

    /**
     * 获取文件列表
     */
    public static final String GET_SAVED_FILE_LIST = "getSavedFileList";

    /**
     * 获取文件信息（比如大小）
     */
    public static final String GET_FILE_INFO = "getFileInfo";

    /**
     * 移除指定的文件
     */
    public static final String REMOVE_SAVED_FILE = "removeSavedFile";

    /******************************* 文件系统相关api ************************************************/

    /**
     * 文件系统API
     * fs 的异步读写操作
     */
    public static final String FILE_SYSTEM_READ_FILE = "fileSystemReadFile";

    /**
     * The write counterpart to FILE_SYSTEM_READ_FILE. It keeps the fileSystem prefix that all four
     * file-system names in this section start with.
     */
    public static final String FILE_SYSTEM_WRITE_FILE = "fileSystemWriteFile";

    /**
     * 文件系统API
     * fs 的同步读写操作
     */
    public static final String FILE_SYSTEM_READ_FILE_SYNC = "fileSystemReadFileSync";

    /**
     * The synchronous write name is FILE_SYSTEM_WRITE_FILE's value plus Sync, mirroring how
     * FILE_SYSTEM_READ_FILE_SYNC extends the read name.
     */
    public static final String FILE_SYSTEM_WRITE_FILE_SYNC = "fileSystemWriteFileSync";

    /**
     * 向用户发起授权请求
     */
    public static final String AUTHORIZE = "authorize";

    /**
     * 引导打开应用系统设置页，用于因权限不足而功能不可用情况下尝试解决权限问题
     */
    public static final String OPEN_APP_AUTHORIZE_SETTING = "openAppAuthorizeSetting";

    /**
     * 获取用户当前的授权设置
     */
    public static final String GET_SETTINGS = "getSetting";

    /**
     * 开启用户权限设置面板，用于引导用户去设置页面打开权限
     */
    public static final String OPEN_SETTING = "openSetting";

    /**
     * 拨打电话
     */
    public static final String MAKE_PHONE_CALL = "makePhoneCall";

    /**
     * 扫一扫接口
     */
    public static final String SCAN_CODE = "scanCode";

    /**
     * 调用摄像头，拍照
     */
    public static final String CAMERA_TAKE_PHOTO = "takePhotoCamera";

    /**
     * 调用摄像头，开始录像
     */
    public static final String CAMERA_START_RECORD = "startRecordCamera";

    /**
     * 调用摄像头，结束录像
     */
    public static final String CAMERA_STOP_RECORD = "stopRecordCamera";

    /**
     * 创建 canvas 绘图上下文
     */
    public static final String GET_CONTEXT_CANVAS = "getContextCanvas";

    /**
     * canvas 绘图
     */
    public static final String MOVE_TO_CANVAS = "moveToCanvas";
    /**
     * Every canvas name from MOVE_TO_CANVAS through IS_POINT_PATH_CANVAS follows one pattern: an
     * operation or property name followed by Canvas. For example, lineTo becomes lineToCanvas.
     */
    public static final String LINE_TO_CANVAS = "lineToCanvas";
    /**
     * strokeCanvas is also the start of strokeRectCanvas, strokeTextCanvas and strokeStyleCanvas,
     * so only exact comparison tells these four apart.
     */
    public static final String STROKE_CANVAS = "strokeCanvas";
    public static final String DRAW_IMAGE_CANVAS = "drawImageCanvas";
    public static final String RECT_CANVAS = "rectCanvas";
    public static final String ROTATE_CANVAS = "rotateCanvas";
    /**
     * saveCanvas and restoreCanvas on the next line are independent strings. saveCanvas also
     * differs from saveSnapshot and saveFile, though all three begin with save.
     */
    public static final String SAVE_CANVAS = "saveCanvas";
    public static final String RESTORE_CANVAS = "restoreCanvas";
    /**
     * widthCanvas, further down, is the width counterpart of this name. lineWidthCanvas is a
     * different string again, since it adds the line prefix.
     */
    public static final String HEIGHT_CANVAS = "heightCanvas";
    public static final String FILL_CANVAS = "fillCanvas";
    public static final String CLIP_CANVAS = "clipCanvas";
    public static final String QUADRATIC_CURVE_TO_CANVAS = "quadraticCurveToCanvas";
    public static final String CLEAR_RECT_CANVAS = "clearRectCanvas";
    /**
     * scaleCanvas is unrelated to GET_SCALE's value getScale, which belongs to the map section.
     */
    public static final String SCALE_CANVAS = "scaleCanvas";
    public static final String TRANSLATE_CANVAS = "translateCanvas";
    public static final String FILL_RECT_CANVAS = "fillRectCanvas";
    public static final String ARC_CANVAS = "arcCanvas";
    /**
     * transformCanvas and SET_TRANSFORM_CANVAS's setTransformCanvas differ only by the set prefix.
     */
    public static final String TRANSFORM_CANVAS = "transformCanvas";
    public static final String WIDTH_CANVAS = "widthCanvas";
    public static final String BEGIN_PATH_CANVAS = "beginPathCanvas";
    public static final String FONT_CANVAS = "fontCanvas";
    public static final String LINE_CAP_CANVAS = "lineCapCanvas";
    public static final String TEXT_ALIGN_CANVAS = "textAlignCanvas";
    public static final String STROKE_RECT_CANVAS = "strokeRectCanvas";
    public static final String STROKE_TEXT_CANVAS = "strokeTextCanvas";
    public static final String SHADOW_BLUR_CANVAS = "shadowBlurCanvas";
    /**
     * fillTextCanvas and STROKE_TEXT_CANVAS's strokeTextCanvas differ only in their first word.
     */
    public static final String FILL_TEXT_CANVAS = "fillTextCanvas";
    public static final String LINE_JOIN_CANVAS = "lineJoinCanvas";
    public static final String CLOSE_PATH_CANVAS = "closePathCanvas";
    public static final String BEZIER_CURVE_TO_CANVAS = "bezierCurveToCanvas";
    /**
     * fillStyleCanvas begins like fillCanvas, fillRectCanvas and fillTextCanvas, so a
     * startsWith("fill") test would accept all four.
     */
    public static final String FILL_STYLE_CANVAS = "fillStyleCanvas";
    /**
     * shadowOffsetXCanvas and SHADOW_OFFSET_Y_CANVAS's shadowOffsetYCanvas differ in a single
     * capital letter.
     */
    public static final String SHADOW_OFFSET_X_CANVAS = "shadowOffsetXCanvas";
    public static final String SHADOW_COLOR_CANVAS = "shadowColorCanvas";
    public static final String MITER_LIMIT_CANVAS = "miterLimitCanvas";
    public static final String LINE_WIDTH_CANVAS = "lineWidthCanvas";
    public static final String STROKE_STYLE_CANVAS = "strokeStyleCanvas";
    public static final String SET_TRANSFORM_CANVAS = "setTransformCanvas";
    public static final String SHADOW_OFFSET_Y_CANVAS = "shadowOffsetYCanvas";
    public static final String DESTROY_CANVAS = "destroyCanvas";
    /**
     * URL is kept in capitals, so a lowercase spelling such as toDataUrlCanvas does not equal this
     * value.
     */
    public static final String TO_DATA_URL_CANVAS = "toDataURLCanvas";
    /**
     * The value reads isPointInPathCanvas, while the field name leaves out the In. The value is
     * what takes part in any comparison.
     */
    public static final String IS_POINT_PATH_CANVAS = "isPointInPathCanvas";
    /**
     * 音频实例操作
     */
    public static final String UPDATE_AUDIO_STATE = "updateAudioInstanceState";
    /**
     * audioInstancePlay and audioInstanceStop put the verb last, unlike UPDATE_AUDIO_STATE above,
     * whose value updateAudioInstanceState puts the verb first.
     */
    public static final String PLAY_AUDIO = "audioInstancePlay";
    public static final String STOP_AUDIO = "audioInstanceStop";

    /**
     * customShare stands apart from the share-prefixed names further down and does not start with
     * share.
     */
    public static final String CUSTOM_SHARE = "customShare";

    /**
     * businessAuthorize is distinct from AUTHORIZE's value authorize. Because of the capital A, a
     * case-sensitive contains("authorize") finds nothing inside this value.
     */
    public static final String BUSINESS_AUTHORIZE = "businessAuthorize";

    /**
     * 创建 socket 连接，返回 data
     */
    public static final String CREATE_SOCKET_TASK = "createSocketTask";

    /**
     * websocket Task 相关操作
     */
    public static final String OPERATE_SOCKET_TASK = "operateSocketTask";

    /**
     * socket 连接状态变化
     */
    public static final String ON_SOCKET_STATE_CHANGE = "onSocketStateChange";

    /**
     * 操作对应的 DownloadTask，downloadTask 可在 downloadFile 中获得
     */
    public static final String OPERATE_DOWNLOAD_TASK = "operateDownloadTask";

    /**
     * 发起 http 请求
     */
    public static final String REQUEST = "request";

    /**
     * 发起 http 请求，返回 data
     */
    public static final String CREATE_REQUEST_TASK = "createRequestTask";

    /**
     * 操作对应的 RequestTask，requestTask 可在 request 中获得
     */
    public static final String OPERATE_REQUEST_TASK = "operateRequestTask";

    /**
     * 多任务下载，返回 data
     */
    public static final String CREATE_DOWNLOAD_TASK = "createDownloadTask";

    /**
     * 多任务上传，返回 data
     */
    public static final String CREATE_UPLOAD_TASK = "createUploadTask";

    /**
     * 操作对应的 UploadTask，uploadTask 可在 uploadFile 中获得
     */
    public static final String OPERATE_UPLOAD_TASK = "operateUploadTask";

    /**
     * 异步获取图片信息
     */
    public static final String GET_IMAGE_INFO = "getImageInfo";

    /**
     * 压缩图片到指定大小
     */
    public static final String COMPRESS_IMAGE = "compressImage";

    /**
     * 播放lottie动画
     */
    public static final String PLAY_ANIMATION_LOTTIE = "playAnimationLottie";

    /**
     * 取消lottie播放
     */
    public static final String CANCEL_ANIMATION_LOTTIE = "cancelAnimationLottie";

    /**
     * 设置lottie 是否循环播放
     */
    public static final String SET_LOOP_LOTTIE = "setLoopLottie";

    /**
     * srcLottie closes the Lottie group. Unlike the three Lottie names above, it contains no verb.
     */
    public static final String SRC_LOTTIE = "srcLottie";
    /**
     * 下载文件
     */
    public static final String DOWNLOAD_FILE = "downloadFile";

    /**
     * 上传文件
     */
    public static final String UPLOAD_FILE = "uploadFile";

    /**
     * 发起预支付
     */
    public static final String REQUEST_PRE_PAYMENT = "requestPrePayment";

    /**
     * 关闭预支付页
     */
    public static final String REQUEST_CLOSE_PRE_PAYMENT = "closePrePayment";

    /**
     * 发起支付
     */
    public static final String REQUEST_PAYMENT = "requestPayment";

    /**
     * 关闭支付
     */
    public static final String REQUEST_CLOSE_PAYMENT = "closePayment";

    /**
     * 分享到微信好友
     */
    public static final String SHARE_WEIXIN_APPMSG = "shareWeixinAppmsg";

    /**
     * disablePullDownRefresh pairs with ENABLE_PULL_DOWN_REFRESH further down. Both differ from
     * startPullDownRefresh and stopPullDownRefresh near the top.
     */
    public static final String DISABLE_PULL_DOWN_REFRESH = "disablePullDownRefresh";

    /**
     * shareSavePicture shares the share prefix with the per-channel names that follow, so a
     * startsWith("share") test would accept all of them.
     */
    public static final String SHARE_SAVE_PICTURE = "shareSavePicture";
    // 分享朋友圈
    public static final String SHARE_WEIXIN_TIMELINE = "shareWeixinTimeline";

    // 分享到qq
    public static final String SHARE_QQ_APPMSG = "shareQqAppmsg";

    // 分享到空间
    public static final String SHARE_QZONE = "shareQzone";

    // 分享微博
    public static final String SHARE_SINA_WEIBO = "shareSinaWeibo";

    // 分享到Facebook
    public static final String SHARE_FACEBOOK = "shareFacebook";

    // 分享到Email
    public static final String SHARE_EMAIL = "shareEmail";

    // 分享到WhatsApp
    public static final String SHARE_WHATSAPP = "shareWhatsApp";

    // 分享到短信
    public static final String SHARE_MESSAGE = "shareMessage";

    // 分享到支付宝好友
    public static final String SHARE_ALIPAY_FRIEND = "shareAlipayFriend";

    // 分享到支付宝生活号
    public static final String SHARE_ALIPAY_LIFE = "shareAlipayLife";

    // 分享到Twitter
    public static final String SHARE_TWITTER = "shareTwitter";

    /**
     * showShareEntrance and hideShareEntrance on the next line form a show and hide pair of
     * separate strings.
     */
    public static final String SHOW_SHARE_ENTRANCE = "showShareEntrance";
    public static final String HIDE_SHARE_ENTRANCE = "hideShareEntrance";

    /**
     * 启用下拉刷新
     */
    public static final String ENABLE_PULL_DOWN_REFRESH = "enablePullDownRefresh";

    /**
     * 显示提示弹框
     */
    public static final String SHOW_MODAL = "showModal";

    /**
     * enableAlertBeforeUnload and disableAlertBeforeUnload differ only in the enable or disable
     * prefix.
     */
    public static final String ENABLE_ALERT_BEFORE_UNLOAD = "enableAlertBeforeUnload";

    public static final String DISABLE_ALERT_BEFORE_UNLOAD = "disableAlertBeforeUnload";

    /**
     * 显示 action sheet
     */
    public static final String SHOW_ACTION_SHEET = "showActionSheet";

    /**
     * showPickerView has no hide counterpart in this class, while showPopup and hidePopup below
     * form a pair.
     */
    public static final String SHOW_PICKER_VIEW = "showPickerView";
    public static final String SHOW_POPUP = "showPopup";
    public static final String HIDE_POPUP = "hidePopup";
    /**
     * showCapsuleButton and hideCapsuleButton differ only in the first word.
     */
    public static final String SHOW_CAPSULE_BUTTON = "showCapsuleButton";
    public static final String HIDE_CAPSULE_BUTTON = "hideCapsuleButton";

    /**
     * getStorageSync is declared here, while its asynchronous form GET_STORAGE sits near the end
     * of the class.
     */
    public static final String GET_STORAGE_SYNC = "getStorageSync";
    /**
     * getSystemInfo and getSystemInfoSync differ only by the trailing Sync.
     */
    public static final String GET_SYSTEM_INFO = "getSystemInfo";
    public static final String GET_SYSTEM_INFO_SYNC = "getSystemInfoSync";
    /**
     * logError, logInfo, logDebug and logWarn each name one level as its own string, so handling
     * one level does not cover the others.
     */
    public static final String LOG_ERROR = "logError";
    public static final String LOG_INFO = "logInfo";
    public static final String LOG_DEBUG = "logDebug";
    public static final String LOG_WARN = "logWarn";
    /**
     * showToast and hideToast are a pair, separate from showLoading and hideLoading near the top.
     */
    public static final String SHOW_TOAST = "showToast";
    public static final String HIDE_TOAST = "hideToast";
    /**
     * getNetworkType queries once. The on and off NetworkStatusChange names below differ from each
     * other only in their prefix.
     */
    public static final String GET_NETWORK_TYPE = "getNetworkType";
    public static final String ON_NETWORK_STATUS_CHANGE = "onNetworkStatusChange";
    public static final String OFF_NETWORK_STATUS_CHANGE = "offNetworkStatusChange";
    /**
     * vibrateShort and vibrateLong differ only in the last word.
     */
    public static final String VIBRATE_SHORT = "vibrateShort";
    public static final String VIBRATE_LONG = "vibrateLong";
    /**
     * onCheckForUpdate and applyUpdate both end in Update but share no prefix.
     */
    public static final String ON_CHECK_FOR_UPDATE = "onCheckForUpdate";
    public static final String APPLY_UPDATE = "applyUpdate";

    /**
     * The Wi-Fi names spell Wifi with lowercase ifi throughout: getWifiList, getConnectedWifi,
     * startWifi and stopWifi.
     */
    public static final String GET_WIFI_LIST = "getWifiList";
    public static final String GET_CONNECTED_WIFI = "getConnectedWifi";
    public static final String START_WIFI = "startWifi";
    public static final String STOP_WIFI = "stopWifi";
    /**
     * getBatteryInfo and getBatteryInfoSync follow the same Sync-suffix pattern as the storage
     * names.
     */
    public static final String GET_BATTERY_INFO = "getBatteryInfo";
    public static final String GET_BATTERY_INFO_SYNC = "getBatteryInfoSync";
    /**
     * getClipboardData and setClipboardData differ only in get versus set.
     */
    public static final String GET_CLIPBOARD_DATA = "getClipboardData";
    public static final String SET_CLIPBOARD_DATA = "setClipboardData";
    public static final String GET_SYSTEM_SETTING = "getSystemSetting";
    public static final String GET_SCREEN_BRIGHTNESS = "getScreenBrightness";
    public static final String GET_BACKGROUND_FETCH_DATA = "getBackgroundFetchData";
    /**
     * login, logout and unlink are single-word values. login is a different string from
     * PASSPORT_LOGIN's passportLogin.
     */
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String UNLINK = "unlink";

    /**
     * The field names HIDE_TABBAR and SHOW_TABBAR have no underscore inside TABBAR, but their
     * values hideTabBar and showTabBar use the same TabBar spelling as setTabBarItem.
     */
    public static final String SET_TAB_BAR_ITEM = "setTabBarItem";
    public static final String SET_TAB_BAR_STYLE = "setTabBarStyle";
    public static final String HIDE_TABBAR = "hideTabBar";
    public static final String SHOW_TABBAR = "showTabBar";
    public static final String SHOW_TAB_BAR_RED_DOT = "showTabBarRedDot";
    public static final String HIDE_TAB_BAR_RED_DOT = "hideTabBarRedDot";
    public static final String SET_TAB_BAR_BADGE = "setTabBarBadge";
    public static final String REMOVE_TAB_BAR_BADGE = "removeTabBarBadge";
    /**
     * The VIDEO_ prefix exists only on the field names. The values are chooseVideo, chooseMedia,
     * compressVideo and saveVideoToPhotosAlbum, and compressVideo differs from COMPRESS_IMAGE's
     * compressImage.
     */
    public static final String VIDEO_CHOOSE_VIDEO = "chooseVideo";
    public static final String VIDEO_CHOOSE_MEDIA = "chooseMedia";
    public static final String VIDEO_COMPRESS = "compressVideo";
    @SuppressWarnings("unused")
    public static final String VIDEO_GET_VIDEO_INFO = "getVideoInfo";
    public static final String VIDEO_SAVE_TO_PHOTOS_ALBUM = "saveVideoToPhotosAlbum";
    /**
     * BLE names keep BLE in capitals inside the value, while the adapter and discovery names spell
     * out Bluetooth. ON_BLUETOOTH_DEVICE_FOUND is declared at the top of the class, away from its
     * off counterpart here.
     */
    public static final String CREATE_BLE_CONNECTION = "createBLEConnection";
    public static final String CLOSE_BLE_CONNECTION = "closeBLEConnection";
    public static final String GET_BLE_DEVICE_SERVICES = "getBLEDeviceServices";
    public static final String GET_BLE_DEVICE_CHARACTERISTICS = "getBLEDeviceCharacteristics";
    public static final String NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE = "notifyBLECharacteristicValueChange";
    public static final String GET_BLE_DEVICE_RSSI = "getBLEDeviceRSSI";
    /**
     * setBLEMTU keeps both acronyms in capitals with nothing between them.
     */
    public static final String SET_BLEMTU = "setBLEMTU";
    /**
     * onBLECharacteristicValueChange and offBLECharacteristicValueChange pair with each other.
     * Both are distinct from NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE.
     */
    public static final String ON_BLE_CHARACTERISTIC_VALUE_CHANGE = "onBLECharacteristicValueChange";
    public static final String OFF_BLE_CHARACTERISTIC_VALUE_CHANGE = "offBLECharacteristicValueChange";
    public static final String ON_BLUETOOTH_ADAPTER_STATE_CHANGE = "onBluetoothAdapterStateChange";
    public static final String OFF_BLUETOOTH_ADAPTER_STATE_CHANGE = "offBluetoothAdapterStateChange";
    public static final String GET_BLUETOOTH_ADAPTER_STATE = "getBluetoothAdapterState";
    /**
     * startBluetoothDevicesDiscovery uses the plural Devices, as GET_BLUETOOTH_DEVICES does, while
     * the device-found names use the singular Device.
     */
    public static final String START_BLUETOOTH_DEVICES_DISCOVERY = "startBluetoothDevicesDiscovery";
    public static final String STOP_BLUETOOTH_DEVICES_DISCOVERY = "stopBluetoothDevicesDiscovery";
    /**
     * openBluetoothAdapter pairs with closeBluetoothAdapter. openSystemBluetoothSetting is a
     * separate name between them.
     */
    public static final String OPEN_BLUETOOTH_ADAPTER = "openBluetoothAdapter";
    public static final String OPEN_SYSTEM_BLUETOOTH_SETTING = "openSystemBluetoothSetting";
    public static final String CLOSE_BLUETOOTH_ADAPTER = "closeBluetoothAdapter";
    /**
     * offBluetoothDeviceFound's on counterpart is ON_BLUETOOTH_DEVICE_FOUND, the first constant in
     * the class.
     */
    public static final String OFF_BLUETOOTH_DEVICE_FOUND = "offBluetoothDeviceFound";
    /**
     * onBLEConnectionStateChange and offBLEConnectionStateChange differ only in the on or off
     * prefix.
     */
    public static final String ON_BLE_CONNECTION_STATE_CHANGE = "onBLEConnectionStateChange";
    public static final String OFF_BLE_CONNECTION_STATE_CHANGE = "offBLEConnectionStateChange";
    /**
     * writeBLECharacteristicValue and readBLECharacteristicValue differ only in their verb.
     */
    public static final String WRITE_BLE_CHARACTERISTIC_VALUE = "writeBLECharacteristicValue";
    public static final String READ_BLE_CHARACTERISTIC_VALUE = "readBLECharacteristicValue";
    public static final String MAKE_BLUETOOTH_PAIR = "makeBluetoothPair";
    public static final String GET_BLUETOOTH_DEVICES = "getBluetoothDevices";
    public static final String GET_CONNECTED_BLUETOOTH_DEVICES = "getConnectedBluetoothDevices";
    /**
     * setNavigationTitleColor is a different string from SET_NAVIGATION_BAR_COLOR's
     * setNavigationBarColor near the top, though both begin with setNavigation.
     */
    public static final String SET_NAVIGATION_TITLE_COLOR = "setNavigationTitleColor";
    /**
     * startRecord and stopRecord differ from the camera names startRecordCamera and
     * stopRecordCamera, which add the Camera suffix.
     */
    public static final String START_RECORD = "startRecord";
    public static final String STOP_RECORD = "stopRecord";

    /**
     * getCurrentPages is a single standalone name with no sync or async counterpart here.
     */
    public static final String GET_CURRENT_PAGES = "getCurrentPages";
    /**
     * addPhoneContact and chooseContact both end in Contact but share no prefix.
     */
    public static final String ADD_PHONE_CONTACT = "addPhoneContact";
    public static final String CHOOSE_CONTACT = "chooseContact";

    /**
     * The value preloadSubPackage on the next line contains loadSubPackage. A contains or endsWith
     * test accepts both, while equals tells them apart.
     */
    public static final String LOAD_SUB_PACKAGE = "loadSubPackage";
    public static final String PRELOAD_SUB_PACKAGE = "preloadSubPackage";
    /**
     * setBackgroundFetchToken and GET_BACKGROUND_FETCH_DATA share the BackgroundFetch middle but
     * end in Token and Data respectively.
     */
    public static final String SET_BACKGROUND_FETCH_TOKEN = "setBackgroundFetchToken";
    /**
     * setKeepScreenOn has no get counterpart in this class.
     */
    public static final String SET_KEEP_SCREEN_ON = "setKeepScreenOn";
    /**
     * setScreenBrightness pairs with GET_SCREEN_BRIGHTNESS above.
     */
    public static final String SET_SCREEN_BRIGHTNESS = "setScreenBrightness";
    /**
     * getStorage is also the start of getStorageSync, getStorageInfo and getStorageInfoSync, so
     * startsWith("getStorage") would accept all four.
     */
    public static final String GET_STORAGE = "getStorage";
    /**
     * The value is openAndroidSystemLocationSetting, which differs from the field name. The value
     * is what takes part in any comparison.
     */
    public static final String OPEN_LOCATION_SETTING = "openAndroidSystemLocationSetting";
}
