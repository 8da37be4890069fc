package com.didi.drouter.loader.host;

/**
 * The service table: one entry per class of the app that carries {@code @Service}, read once by
 * com.didi.drouter.service.ServiceLoader. Functions and implementations are named, not linked, so a
 * left-out implementation doesn't take the whole table out.
 */
public class ServiceLoader {

    public static void load() {
        put("com.didi.sdk.wechatbase.DiDiWxEventHandler", "", "com.veltania.express.driver.wxapi.WXEntryActivity", 0, 0);
        put("com.didi.drouter.service.AnyAbility", "nimble", "com.didiglobal.express.comp.msggate.service.MessageCenterDataGenerator", 0, 0);
        put("com.didi.cons.impl.IUniversalTargetActivity", "CASHIER_PREPAY_ACTIVITY_Java", "com.didi.universal.pay.onecar.view.act.UniversalPrePayActivity", 0, 0);
        put("com.didi.cons.impl.IUniversalTargetActivity", "CASHIER_PAYMENT_ACTIVITY", "com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity", 0, 0);
        put("com.didi.cons.impl.IUniversalTargetActivity", "CASHIER_PAYMENT_ACTIVITY", "com.didi.pay.activity.HummerGeneralPayActivity", 0, 0);
        put("com.didi.cons.impl.IUniversalTargetActivity", "CASHIER_PREPAY_ACTIVITY", "com.didi.pay.activity.HummerPrepayActivity", 0, 0);
    }

    private static void put(String function, String alias, String className, int priority, int cache) {
        com.didi.drouter.service.ServiceLoader.register(function, alias, className, priority, cache);
    }
}
