/*
 * Home screen built on the Hummer fragment base; newInstance stores a NavPage for the given page
 * id under the argument key the base reads. When DriverManager reports the new-driver condition, a
 * notification listener switches the fragment to the main page. After a render succeeds, it
 * notifies WxSceneParamInstance.
 */
package com.didiglobal.express.driver.ui;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.module.notifycenter.NotifyCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didiglobal.express.driver.bean.WxSceneParamInstance;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.DriverManager;

import java.util.HashMap;

public class HomeFragment extends CustomHummerFragment {

    public static String NOTIFY_NEW_DRIVER_TO_MAIN_PAGE = "notify_new_driver_to_main_page";

    /**
     * Stays null when registerNotifyCenter skips registration; onDestroy passes it to
     * NotifyCenter.m either way.
     */
    private NotifyCallback newDriverCallback;

    public static HomeFragment newInstance(String pageId) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PAGE_MODEL", createPage(pageId));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For example, pageId "home" gives an id of "home" and a url of Env.getHummerRoot() + "home",
     * with params mapping HummerModules.KEY to HummerModules.INDEX.
     */
    public static NavPage createPage(String pageId) {
        NavPage pageModel = new NavPage();
        pageModel.id = pageId;

        pageModel.params = new HashMap<>();
        pageModel.params.put(HummerModules.KEY, HummerModules.INDEX);

        pageModel.url = Env.getHummerRoot() + pageId;
        return pageModel;
    }

    public final void loadMainPage() {
        // Loads into the existing renderer without calling renderPage; later ReLoadEvent reloads
        // and page tags use this new model.
        pageModel = createPage(HummerPages.PAGE_MAIN_PAGE);
        loadHummerPage();
    }

    public final void registerNotifyCenter() {
        // The listener is registered only when isHitNewDriverAssure is true; each notification
        // loads the main page until onDestroy removes it.
        if (DriverManager.getInstance().isHitNewDriverAssure()) {
            Application application = DriverApplication.getInstance().getApplication();
            // The callback is built with the application rather than the activity.
            newDriverCallback = new NotifyCallback(application) {

                @Override
                public void b(Object data) {
                    loadMainPage();
                }
            };
            NotifyCenter.c(NOTIFY_NEW_DRIVER_TO_MAIN_PAGE, newDriverCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerNotifyCenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyCenter.m(NOTIFY_NEW_DRIVER_TO_MAIN_PAGE, newDriverCallback);
    }

    @Override
    public void onRenderSuccess(HummerContext context, JSValue page) {
        super.onRenderSuccess(context, page);
        // Runs after the base hook, on every successful render.
        WxSceneParamInstance.getInstance().notifyHummer(true);
    }
}
