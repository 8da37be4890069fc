/*
 * Fills the route table by registering each route with RouterStore. Each put builds a RouterMeta
 * of the given type from a scheme, host, path and target class name. The last two arguments are
 * fixed at null and 0 for every entry. The table is fixed in code and holds six fragment routes
 * and seven activity routes.
 */
package com.didi.drouter.loader.host;

import com.didi.drouter.api.RouterType;
import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;

/**
 * The route table: one entry per class of the app that carries {@code @Router}. Targets are named,
 * not linked, and resolved when a request first reaches them.
 */
public class RouterLoader {

    /**
     * Every call registers all entries again, so load has to run before any route can be found.
     */
    public static void load() {
        // Fragment routes give a scheme and host along with the path.
        put(RouterType.FRAGMENT, "drn", "router", "/page/fragment", "com.didi.drn.container.DRNFragment");
        put(RouterType.FRAGMENT, "ed", "router", "/fragment/drn_v2", "com.didiglobal.express.driver.v2.drn.EDDRNFragmentV2");
        put(RouterType.FRAGMENT, "ed", "router", "/fragment/qr_scanner_v2", "com.didiglobal.express.driver.v2.qrscanner.QRScannerFragmentV2");
        put(RouterType.FRAGMENT, "ed", "router", "/fragment/h5_qr_scanner_v2", "com.didiglobal.express.driver.v2.qrscanner.H5QrScannerFragmentV2");
        put(RouterType.FRAGMENT, "ed", "router", "/fragment/baidu_pro_navi_v2", "com.didiglobal.express.driver.v2.baidumap.BaiduProNaviFragmentV2");
        put(RouterType.FRAGMENT, "ed", "router", "/fragment/webview_v2", "com.didiglobal.express.driver.v2.webview.WebViewFragmentV2");
        // Activity routes leave scheme and host empty and give only a path.
        put(RouterType.ACTIVITY, "", "", "/activity/verify_hummer", "com.didi.didipay.hummer.view.DidipayHummerVerifyActivity");
        put(RouterType.ACTIVITY, "", "", "/cashier/hummer/general", "com.didi.pay.activity.HummerGeneralPayActivity");
        put(RouterType.ACTIVITY, "", "", "/cashier/hummer/travel", "com.didi.pay.activity.HummerPayActivity");
        put(RouterType.ACTIVITY, "", "", "/cashier/hummer/prepay", "com.didi.pay.activity.HummerPrepayActivity");
        put(RouterType.ACTIVITY, "", "", "/cashier/universal/prepay", "com.didi.universal.pay.onecar.view.act.UniversalPrePayActivity");
        put(RouterType.ACTIVITY, "", "", "/cashier/universalpay/dispatch", "com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity");
        put(RouterType.ACTIVITY, "", "", "/activity/universalonecaractivity", "com.didi.universal.pay.onecar.view.act.UniversalOneCarActivity");
    }

    /**
     * The target is passed as a class name string, so no target class is loaded here.
     */
    private static void put(RouterType type, String scheme, String host, String path, String className) {
        RouterStore.register(RouterMeta.build(type).assembleRouter(scheme, host, path, className, null, 0));
    }
}
