/*
 * Holds the settings a caller passes when opening the address-selection flow: entry-page and
 * entrance constants, the address and place type, city, search and display flags, the start, end
 * and waypoint pairs, and the callbacks the page can call back into. Callers configure it by
 * assigning its public fields directly; only the city list is private and goes through getCities
 * and setCities. getParamMap builds request parameters by taking the inherited common map and
 * adding token, user id and search mode read from getUserInfoCallback and isSearch. clone returns
 * a copy made by super.clone, and toString dumps most fields for logging.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.waypoint.WaypointsVerifyCallback;
import com.sdk.poibase.util.RecSugTrack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址选择参数
 */
public class PoiSelectParam<A, C> extends CommonParam implements Cloneable {

    /**
     * Fixed so that serialized instances keep matching this class; changing it makes earlier
     * serialized forms fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1743290509223551494L;
    /**
     * 进入确认页method
     */
    public String confirmEntrancePage;

    /**
     * 是否在确认页使用StationCard
     */
    public boolean isUseStationCardInConfirmPage = true;


    /**
     * Entry-page identifier strings; each constant is only its literal text, so renaming a
     * constant keeps the value, while editing the text changes the identifier that any stored or
     * compared string must match.
     */
    public final static String HOMEPAGE_NOMAP = "homepage_nomap";
    public final static String HOMEPAGE_V8 = "homepage_v8";
    public final static String HOMEPAGE_DIDIMINI = "homepage_didimini";
    public final static String HOMEPAGE = "homepage";
    public final static String CARMATE_CONFIRMPAGE = "carmate_confirmpage";
    public final static String CONFIRMPAGE = "confirmpage";
    public final static String TRIP_ASSISTANT = "trip_assistant";
    public final static String CALL_CAR = "call_car";
    public final static String DISABLE_CAR = "disable_car";
    public final static String PICK_WAIT = "pickwait";
    public final static String CALL_WAIT = "callwait";
    public final static String ON_THE_WAY = "ontheway";
    public final static String HOME_BEATLES = "home_beatles";
    public final static String DROP_ARIPORT = "drop_ariport";
    public final static String BOOK = "book";
    public final static String PICKUPCONFIRM = "pickupconfirm";
    public final static String INDVPICKUP = "indvpickup";
    public final static String INDVDESTINATION = "indvdestination";
    public final static String PICK_AIRPORT = "pick_airport";
    public final static String AIRPORT_DESTINATION = "airport_destination";
    public final static String INTERCITY_CARPOOL = "intercity_carpool";
    public final static String PINCHECHE = "pincheche";
    public final static String BUSINESS_CAR = "business_car";
    public final static String YUEGANG = "yuegang";
    public final static String SMALL_MAP_HOME_PAGE = "smallmaphomepage";
    public final static String WAY_POINT = "waypoint";
    public final static String BABY_CAR = "baby_car";

    public final static String SELECT_DROP_OFF_MAP = "select_dropoff_map";

    public final static String POI_CONFIRM = "poi_confirm";
    public final static String PICKUPCONFIRMLIST = "pickupconfirm_list";
    public final static String DESTIANTION_CONFIRM_PAGE = "dropoff_confirm";
    public final static String DESTINATION_CONFIRM_PAGE_LIST = "dropoff_confirm_list";

    /**
     * 额外地址参数的key
     */
    public static final String EXTRA_ADDRESS_PARAM = "ExtraAddressParam";


    /**
     * 地址编辑页pageId
     */
    public @interface PageId {
    }
    /**
     * PageId has no members and default class retention, so it only marks entrancePageId as
     * holding a page id; nothing checks the value at compile or run time.
     */
    @PageId
    public String entrancePageId;

    /**
     * 是否在footer出展示地图选点按钮（目的地确认态与页面风格保持一致）
     *
     * @deprecated 使用 isDispalyDestinationMapEntranceV6
     */
    @Deprecated
    public boolean isDispalyDestinationMapEntrance = false;
    /**
     * 是否在footer出展示地图选点按钮（目的地确认态与页面风格保持一致）
     */
    public boolean isDispalyDestinationMapEntranceV6 = false;

    /**
     * 是否在footer出展示地图选点按钮（起点确认态与页面风格保持一致）
     */
    public boolean isDisplayDepartureMapEntranceV8 = true;

    /**
     * 起点按钮上提示文案
     */
    public String departureButtonHint;

    /**
     * 支持地图选点文案
     */
    public String mapSelectHint;

    /**
     * 当前地址类型，见 ADDRESS_TYPE_*
     */
    public int addressType = ADDRESS_TYPE_START;


    /**
     * 当前城市id
     */
    public int city_id;

    /**
     * 当前城市名称
     */
    public String city_name;

    /**
     * service下单所需  0---即时 1--预约；
     */
    public String order_type = "0";

    /**
     * service配置字段
     */
    public String assist;

    /**
     * service配置字段
     */
    public String mansearch;

    /**
     * service配置字段
     */
    public String is_no_cache;

    /**
     * service配置字段
     */
    public String is_test;

    /**
     * 搜索关键字  联想
     */
    public String query;

    /**
     * Values for isNeedCommon, which defaults to NO_NEED_COMMON_ADDRESS (0).
     */
    public static final int NO_NEED_COMMON_ADDRESS = 0;
    public static final int NEED_COMMON_ADDRESS = 1;

    /**
     * Values for addressType, which starts as ADDRESS_TYPE_START; isAddressTypeHomeOrCompany tests
     * for 3 and 4 only.
     */
    public static final int ADDRESS_TYPE_START = 1;
    public static final int ADDRESS_TYPE_END = 2;
    public static final int ADDRESS_TYPE_HOME = 3;
    public static final int ADDRESS_TYPE_COMPANY = 4;
    /**
     * 途经点
     */
    public static final int ADDRESS_TYPE_WAYPOINT = 5;
    /**
     * 小地图
     */
    public static final int ADDRESS_TYPE_GENERAl = 900;

    /**
     * Values for placeType, which starts as PLACE_TYPE_UN_KNOW (8); START and DESTINATION reuse
     * the numbers 1 and 2 of ADDRESS_TYPE_START and ADDRESS_TYPE_END, so a bare int does not tell
     * which set it belongs to.
     */
    public static final int PLACE_TYPE_START = 1;
    public static final int PLACE_TYPE_DESTINATION = 2;
    public static final int PLACE_TYPE_UN_KNOW = 8;



    /** ----------------- poi的ID  ----------------------*/
    public String primaryId;
    /**
     * 预约时间字符串，单位毫秒
     */
    public String departure_time;

    /**
     * 底部操作按钮样式是否使用V5的样式,eg,'确认位置'
     */
    public boolean isUseStyleWithV5ForConfirmPage = false;




    /**
     * 打开url的callback
     */
    public AddressOpenUrlCallback addressOpenUrlCallback;

    /**
     * 搜索关键字
     */
    public AddressSearchTextCallback searchTextCallback;

    /**
     * 获取搜索渠道关键字
     */
    public AddressSearchChannelCallback searchChannelCallback;
    /**
     * 地址页完成选择回调
     */
    public AddressResultCallback addressResultCallback;

    /**
     * 地址选择控制器
     */
    public CommonAddressControlType commonAddressControlType;

    /**
     * 地址页面管理callback
     */
    public AddressManagerCallback managerCallback;

    /**
     * 覆盖其他页面的callback
     */
    public AddressSelectCallback addressSelectCallback;
    /**
     * 获取用户工具
     */
    public AddressGetUserInfoCallback getUserInfoCallback;

    /**
     * 共享位置回调
     */
    public AddressSharePoiCallback sharePoiCallback;

    /**
     * OCR入口回调
     */
    public IOCREntrance iocrEntranceCallback;



    /**
     * 推荐目的地
     */
    public ArrayList<RpcPoi> recommends;

    /**
     * 推荐目的地围栏信息
     */
    public FenceInfo recFenceInfo;

    /**
     * 车站信息
     */
    public boolean isShowStationInfo;

    /**
     * 车站信息
     */
    public StationInfo stationInfo;

    /**
     * Values for headerShowType; that field defaults to 0, which matches none of them, so a caller
     * that never sets it leaves it outside this range.
     */
    public static final int SHOW_START_END = 1;
    public static final int SHOW_START_ONLY = 2;
    public static final int SHOW_END_ONLY = 3;
    public static final int SHOW_WAY_POINT = 4;
    /**
     * The numbers 1 and 2 here overlap SHOW_START_END and SHOW_START_ONLY, so equal ints from
     * different groups mean different things and must not be mixed.
     */
    public static final int FIRST_REC_SUG_PAGE_CONSTANT = 1;
    public static final int SECOND_REC_SUG_PAGE_CONSTANT = 2;
    public static final int ENTRANCE_SUG_TYPE = 1;      // 通用地址页入口， 目前存在于首页等
    public static final int ENTRANCE_ORDER_CONFORM_PAGE = 2; // 订单确认页入口  目前存在于订单确认页
    public static final int ENTRANCE_ORDER_BLOCK_TYPE = 3; // 订单阻断，用户根据提示选择地址页
    public static final int ENTRANCE_AIRPORT_BLOCK_TYPE = 4; // 机场跨城页
    public static final int ENTRANCE_REC_TYPE = 5; // 引导区推荐语页面


    /**
     * 当前业务标记, 用于首页接口引导态文案
     */
    public String businessType = "";

    /**
     * 当前渠道进入地址页的traceId
     */
    public String currentTraceId = "";

    /**
     * textSearch链路id字段
     */
    public String textSearchSessionID = "";


    /**
     * 途经点校验回调
     */
    public WaypointsVerifyCallback waypointsVerifyCallback;

    /**
     * 限制用户选择途经点时地址页面的所有事件透传: 即进入地址页默认focus到目的地
     * 默认false
     */
    public boolean restrainWaypointAction = false;

    /**
     * 该字段为了是否显示选择城市。
     * 如果当前业务不给用户选择城市列表渠道时，要设置false，并给固定城市id（city_id）传过来。
     * 默认true
     */
    public boolean showSelectCity = true;

    /**
     * 该字段为了区分是否可以点击选择城市
     * 默认true
     */
    public boolean canSelectCity = true;

    /**
     * 用于跨城订单中（仅仅显示当前城市信息）
     * true 是为了显示定位的地址用
     * 默认false
     */
    public boolean isSearchCityMode = false;

    /**
     * 该字段为了是否显示常用地址。
     * 默认true
     */
    public boolean showCommonAddress = true;

    /**
     * poi搜索的字体缩放系数，0代表常规格式，正数代表xml中字体放大对应系数倍，负数代表缩小
     * 默认0
     */
    public float fontScale = 0;

    /**
     * 用于跨城单 不显示地图和我的位置 为true代表不显示
     */
    public boolean isCrossCity = false;

    /**
     * 用于跨城单 显示海外专车城市 为true代表显示所有城市，false表示过滤海外专车城市
     */
    public boolean showAllCity = false;
    /**
     * 选择进入确认页的控制
     */
    public int entranceDepartureConfirmPageType;

    /**
     * 起止地址Pair
     */
    public PoiSelectPointPair startPoiAddressPair;

    /**
     * 起止地址Pair
     */
    public PoiSelectPointPair endPoiAddressPair;
    /**
     * 默认不隐藏，true:隐藏
     */
    public boolean hideHomeCompany = false;
    /**
     * poi选点页起点和终点选择区域是否显示地址选择View。
     * true 显示地址选择View，点击起点后显示联想页面。
     * false 不显示地址选择View，点击起点或者终点后直接跳转到地图全屏联想页面。
     * 默认false
     */
    public boolean isShowCommonAddress = false;

    /**
     * 地址页是否有位置选择View。
     * 地址选择地图View是否在左下角有个我的位置button。
     * true 显示地址选择View，显示我的位置button。
     * false 显示地址选择View，不显示我的位置button。
     * 默认false
     */
    public boolean isShowLocation = false;

    /**
     * 当前选点的类型，见 PLACE_TYPE_*
     * 默认 PLACE_TYPE_UN_KNOW
     */
    public int placeType = PLACE_TYPE_UN_KNOW;

    /**
     * 是否需要显示常用addess （非命中进入 家/公司区域）
     */
    public int isNeedCommon = NO_NEED_COMMON_ADDRESS;
    /**
     * 是否显示交通频道。
     * 默认true
     */
    public boolean isDisplayTrafficReport = true;


    public String searchHint;


    /**
     * The only private field, typed by the class parameter C and reached solely through getCities
     * and setCities.
     */
    private ArrayList<C> cities;

    public String wifiInfor;

    /**
     * 首页支持右侧热门城市index展示
     */
    public boolean isShowCityIndexControlView = true;

    /**
     * 航班号
     */
    public String flightNo;

    /**
     * 用户是否已经选择了Endpoi
     */
    public boolean isConfirmed = false;

    /**
     * Starts as an empty list rather than null, so waypoint pairs can be added without a null
     * check unless the public field is reassigned.
     */
    public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<>();

    /**
     * 途经点新手引导，富文本展示气泡显示逻辑
     */
    public boolean isShowWayPointNewGuidebubble = false;

    /**
     * 当前是否需要展示完成途经点操作按钮,
     * 注： 用户是否完成途径点操作等需要addressPageInfo中的响应确定。
     */
    public boolean isShowWayPointCompleteButton = false;

    /**
     * 是否需要可以点击上方顶部tab进行和地图页切换展示
     */
    public boolean isNeedEnableClickCityTopTab = false;

    /**
     * 是否需要可以展示“地图选点弹窗”
     */
    public boolean showAddressSwitch = true;

    /**
     * 请求搜索recommed页分页下标，分页传1，全部不传
     */
    public int requestPageNum;

    /**
     * 尊重老方案
     * 当首页只显示选择终点逻辑时，该字段为了控制是否保留终点地址确认态显示 true保留 false不保留
     * 默认为false，不使用。
     */
    public boolean isSupportRespectOldMode = false;

    /**
     * 请求来源场景
     */
    public String requestScene;

    /**
     * 系统设置渠道，进入地址页面是推荐展示全部图标
     * 0代表按照原有逻辑，1代表需要展示全部
     */
    public int isHomeAndCompanyMore = 0;

    /**
     * 系统设置渠道，进入地址页面是推荐打开拖动按钮
     */
    public int isHomeAndCompanySet = 0;

    /**
     *  是否显示“家和公司更多图标”
     *  默认显示，false则不显示
     */
    public boolean showHomeAndCompanyMore = true;


    /**
     * 语音引导进入地址识判断，0 代表文字，1代表语音
     */
    public int isSearch = 0;
    /**
     * 预先知道是由车服跳到地址页面，需要展示语音控件，默认true展示控件
     */
    public boolean isVoiceAssistant = true;

    /**
     * 当前渠道进入确认页：强制POI tag 不展示
     */
    public boolean hidePoiTag = false;


    /**
     * 目的地确认态需求，需要隐藏所有文案，等待展示，直到finishAllSug回调
     */
    public boolean isFinishAllSug;

    /**
     * 头部位置描述模式，见 SHOW_*
     */
    @HeaderShowType
    public int headerShowType;

    /**
     * SOURCE retention drops this marker at compile time; it only documents that headerShowType
     * should hold a SHOW_* value and enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HeaderShowType {
    }

    /**
     * fragment是否fragmentStack的方式叠加回退栈实现
     */
    public boolean isFragmentStack;


    public String fragmentTag;

    /**
     * 当前渠道进入确认页：
     * 特殊需求,支持新的文案提示体系开关
     */
    public boolean hideAllTips = false;

    /**
     * 记录当前地址页面需要展示文案,目前支持“确认”和“选择”两种形态。
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntranceDepartureConfirmPageType {
    }

    /**
     * 需要支持多个途径点的出现
     */
    public int wayPointMaxNum = -1;

    /**
     * 当用户仅出现一个途经点，且期望自动新增一个途经点，需要自动新增一个空白途经点，提供给业务方标记
     */
    public boolean isAutoAddWayPoint = false;

    /**
     * 80气泡推荐目的地模式
     */
    public boolean is80BubblePageInto = false;

    /**
     * 关闭地址页时是否发送本地广播，通知首页出发地已被修改
     * 这个字段与 isAutoAddWayPoint 一致，每次使用完之后，需要重置。
     */
    public boolean isSendLocalBroadcast = false;
    /**
     * 当用户点击首页近期地址，打开地址页，不调用重新逆地址的行为
     */
    public boolean firstIntoNotReverse = false;

    /**
     *  是否展示左侧搜索图标，默认true展示，为false则不展示
     */
    public boolean isShowSearchLeftMarkIcon = true;

    /**
     * 是否使用卡片的逻辑,发送Tab的数据，使用这个Model交互！
     */
    public RpcPoiBaseInfo wayPointDestPoi;


    /**
     * 是否需要物理拦截器
     */
    public boolean needCheckIntercept = false;

    /**
     * 是否跨国
     */
    public boolean is_transnational = false;

    /**
     * 是否支持网约车
     */
    public boolean enableRideHailing;

    public boolean isShowSharePoi = false;
    /**
     * 是否显示共享位置常用地址
     */
    public boolean sharePoi_isShowShareCommonPoi;
    /**
     * 共享位置常用地址,显示到地图右侧区域位置 2：右上角 3-右下角
     */
    public int sharePoi_showRightAreaType = 0;

    public /**
     * 不屏蔽忽略部分点击
     */
    boolean isDisableTouchInAddressTextView = false;
    /**
     * 该字段为了控制，当前是能上报常用地址（含家、公司）
     * 是否纠错 true 为可以纠错
     * 默认true
     */
    public boolean itemReportWrongAddress = true;

    /**
     * Returns a fresh empty map on each call, so this parameter contributes no body fields, and a
     * caller that fills the returned map does not affect later calls.
     */
    @Override
    public HashMap<String, Object> getBodyMap() {
        return new HashMap<>();
    }

    /**
     * Starts from the inherited getCommonParam map, adds entries to that same map and returns it.
     * For example, a callback giving token t1 and an empty uid, with isSearch 1, yields the common
     * entries plus token=t1 and is_search=1 but no user_id.
     */
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> params = getCommonParam(context);
        // With no user-info callback neither token nor user_id is added, leaving only the common
        // entries and possibly is_search.
        if (getUserInfoCallback != null) {
            // getToken is read twice, once for the check and once for the value; a null or empty
            // token leaves the key absent instead of putting a blank value.
            if (!TextUtils.isEmpty(getUserInfoCallback.getToken())) {
                params.put("token", getUserInfoCallback.getToken());
            }
            // The uid follows the same rule as the token: it is put under user_id only when
            // non-empty.
            if (!TextUtils.isEmpty(getUserInfoCallback.getUid())) {
                params.put("user_id", getUserInfoCallback.getUid());
            }
        }
        // Only positive values are added, so the default 0 and any negative value leave is_search
        // out; 1 adds is_search as an Integer, not a String.
        if (isSearch > 0) {
            params.put("is_search", isSearch);
        }
        return params;
    }

    /**
     * Returns the callback's uid unchanged, which may itself be null or empty, and falls back to
     * an empty string only when no callback is set; unlike getParamMap it filters nothing.
     */
    public String getUid() {
        if (getUserInfoCallback != null) {
            return getUserInfoCallback.getUid();
        }
        return "";
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setCities is called.
     */
    public ArrayList<C> getCities() {
        return cities;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show through getCities
     * and toString.
     */
    public void setCities(ArrayList<C> cities) {
        this.cities = cities;
    }

    /**
     * True only for ADDRESS_TYPE_HOME (3) and ADDRESS_TYPE_COMPANY (4); start, end, waypoint and
     * the general type 900 all give false.
     */
    public boolean isAddressTypeHomeOrCompany() {
        return addressType == ADDRESS_TYPE_HOME
                || addressType == ADDRESS_TYPE_COMPANY;
    }

    /**
     * A missing pair and a pair whose POI lacks base info both give false; the decision is
     * delegated to PoiSelectPointPair.isRpcPoiNotempty.
     */
    public boolean isEndPoiAddressPairNotEmpty() {
        return endPoiAddressPair != null && endPoiAddressPair.isRpcPoiNotempty();
    }

    /**
     * Same test as for the end pair, applied to startPoiAddressPair, so a start set to a pair with
     * an empty POI still counts as empty.
     */
    public boolean isStartPoiAddressPairNotEmpty() {
        return startPoiAddressPair != null && startPoiAddressPair.isRpcPoiNotempty();
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logging; callbacks print through their own toString, lists
        // print their elements, and coordinateType and isGlobalRequest come from the superclass.
        // Fields not listed here, such as recSugTrack, isShowSharePoi and the result and OCR
        // callbacks, never appear, so a new field shows up only once it is added by hand.
        return "PoiSelectParam{" +
                "entrancePageId='" + entrancePageId + '\'' +
                ", headerShowType=" + headerShowType +
                ", confirmEntrancePage='" + confirmEntrancePage + '\'' +
                ", isUseStationCardInConfirmPage=" + isUseStationCardInConfirmPage +
                ", isUseStyleWithV5ForConfirmPage=" + isUseStyleWithV5ForConfirmPage +
                ", isDispalyDestinationMapEntrance=" + isDispalyDestinationMapEntrance +
                ", isDispalyDestinationMapEntranceV6=" + isDispalyDestinationMapEntranceV6 +
                ", isDisplayDepartureMapEntranceV8=" + isDisplayDepartureMapEntranceV8 +
                ", departureButtonHint='" + departureButtonHint + '\'' +
                ", mapSelectHint='" + mapSelectHint + '\'' +
                ", addressType=" + addressType +
                ", city_id=" + city_id +
                ", city_name='" + city_name + '\'' +
                ", query='" + query + '\'' +
                ", order_type='" + order_type + '\'' +
                ", assist='" + assist + '\'' +
                ", mansearch='" + mansearch + '\'' +
                ", is_no_cache='" + is_no_cache + '\'' +
                ", is_test='" + is_test + '\'' +
                ", startPoiAddressPair=" + startPoiAddressPair +
                ", endPoiAddressPair=" + endPoiAddressPair +
                ", departure_time='" + departure_time + '\'' +
                ", addressOpenUrlCallback=" + addressOpenUrlCallback +
                ", searchTextCallback=" + searchTextCallback +
                ", searchChannelCallback=" + searchChannelCallback +
                ", managerCallback=" + managerCallback +
                ", getUserInfoCallback=" + getUserInfoCallback +
                ", recommends=" + recommends +
                ", recFenceInfo=" + recFenceInfo +
                ", isShowStationInfo=" + isShowStationInfo +
                ", stationInfo=" + stationInfo +
                ", businessType='" + businessType + '\'' +
                ", currentTraceId='" + currentTraceId + '\'' +
                ", textSearchSessionID='" + textSearchSessionID + '\'' +
                ", waypointsVerifyCallback=" + waypointsVerifyCallback +
                ", restrainWaypointAction=" + restrainWaypointAction +
                ", entranceDepartureConfirmPageType=" + entranceDepartureConfirmPageType +
                ", showSelectCity=" + showSelectCity +
                ", canSelectCity=" + canSelectCity +
                ", isSearchCityMode=" + isSearchCityMode +
                ", showCommonAddress=" + showCommonAddress +
                ", fontScale=" + fontScale +
                ", isCrossCity=" + isCrossCity +
                ", showAllCity=" + showAllCity +
                ", commonAddressControlType=" + commonAddressControlType +
                ", hideHomeCompany=" + hideHomeCompany +
                ", isShowCommonAddress=" + isShowCommonAddress +
                ", isShowLocation=" + isShowLocation +
                ", placeType=" + placeType +
                ", isNeedCommon=" + isNeedCommon +
                ", primaryId='" + primaryId + '\'' +
                ", isDisplayTrafficReport=" + isDisplayTrafficReport +
                ", searchHint='" + searchHint + '\'' +
                ", cities=" + cities +
                ", wifiInfor='" + wifiInfor + '\'' +
                ", isShowCityIndexControlView=" + isShowCityIndexControlView +
                ", flightNo='" + flightNo + '\'' +
                ", isConfirmed=" + isConfirmed +
                ", wayPointDataPairList=" + wayPointDataPairList +
                ", isShowWayPointNewGuidebubble=" + isShowWayPointNewGuidebubble +
                ", isShowWayPointCompleteButton=" + isShowWayPointCompleteButton +
                ", isNeedEnableClickCityTopTab=" + isNeedEnableClickCityTopTab +
                ", showAddressSwitch=" + showAddressSwitch +
                ", requestPageNum=" + requestPageNum +
                ", isSupportRespectOldMode=" + isSupportRespectOldMode +
                ", requestScene='" + requestScene + '\'' +
                ", isHomeAndCompanyMore=" + isHomeAndCompanyMore +
                ", isHomeAndCompanySet=" + isHomeAndCompanySet +
                ", showHomeAndCompanyMore=" + showHomeAndCompanyMore +
                ", isSearch=" + isSearch +
                ", isVoiceAssistant=" + isVoiceAssistant +
                ", hidePoiTag=" + hidePoiTag +
                ", hideAllTips=" + hideAllTips +
                ", wayPointMaxNum=" + wayPointMaxNum +
                ", isAutoAddWayPoint=" + isAutoAddWayPoint +
                ", is80BubblePageInto=" + is80BubblePageInto +
                ", forceWayPointFocusIndex=" + forceWayPointFocusIndex +
                ", selectTime=" + selectTime +
                ", isSendLocalBroadcast=" + isSendLocalBroadcast +
                ", firstIntoNotReverse=" + firstIntoNotReverse +
                ", isShowSearchLeftMarkIcon=" + isShowSearchLeftMarkIcon +
                ", wayPointDestPoi=" + wayPointDestPoi +
                ", needCheckIntercept=" + needCheckIntercept +
                ", is_transnational=" + is_transnational +
                ", coordinateType=" + coordinateType +
                ", isGlobalRequest=" + isGlobalRequest +
                ", sharePoi_isShowShareCommonPoi=" + sharePoi_isShowShareCommonPoi +
                ", sharePoi_showRightAreaType=" + sharePoi_showRightAreaType +
                ", itemReportWrongAddress=" + itemReportWrongAddress +
                '}';
    }

    /**
     * 用于追踪上次点击发出的视觉
     */
    public transient RecSugTrack recSugTrack;

    /**
     * The return type is the raw PoiSelectParam, so the type arguments A and C are lost and
     * callers assigning to a parameterized variable get an unchecked conversion.
     */
    @Override
    public PoiSelectParam clone() {
        PoiSelectParam o = null;
        try {
            // The copy is whatever super.clone produces; this method duplicates no nested object
            // itself, so the pairs, wayPointDataPairList and the callbacks are not copied here.
            o = (PoiSelectParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // On failure the stack trace is printed and null is returned instead of throwing, so
            // callers must be ready for a null copy.
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Declared after clone but an ordinary instance field defaulting to 0; both this and
     * forceWayPointFocusIndex are printed by toString.
     */
    public int selectTime;

    public int forceWayPointFocusIndex;

}
