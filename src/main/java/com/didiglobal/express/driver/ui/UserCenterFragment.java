/*
 * Hosts the user-center Hummer page and, when a pending flag is set, a guide overlay that leads to
 * the driver-level web page. newInstance packs a NavPage for UserCenterV2Page.js under
 * "PAGE_MODEL". onCreate registers with EventService, which onDestroy undoes, and replays a
 * DriverGuidePageEvent if the global "save_driver_level_key" flag is true. The guide highlights a
 * band of the screen, and removing it opens the driver-level page at most once per fragment
 * instance.
 */
package com.didiglobal.express.driver.ui;

import android.graphics.RectF;
import android.os.Bundle;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.DriverGuidePageEvent;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends CustomHummerFragment {
	/**
	 * Set when the guide's removal opens the driver-level page, so later removals on this instance
	 * open nothing.
	 */
	public boolean driverLevelOpened = false;

	public static UserCenterFragment newInstance() {
		UserCenterFragment fragment = new UserCenterFragment();
		Bundle args = new Bundle();

		NavPage navPage = new NavPage();
		String userCenterPage = "UserCenterV2Page.js";
		navPage.id = userCenterPage;
		String url = Env.getHummerBaseUrl() + userCenterPage;
		Map<String, Object> params = new HashMap<>();
		params.put("moduleID", "index");
		navPage.params = params;
		navPage.url = url;
		LogService.getInstance().info("UserCenterFragment", url);
		args.putSerializable("PAGE_MODEL", navPage);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onVisible() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册EventBus
		EventService.register(this);
		SpServiceProvider.Preferences sharedPreferences = SpService.getInstance().global();
		// The flag is cleared right after the guide is shown, so the guide appears on a single
		// onCreate until something sets the flag again.
		boolean showDriverGuide = sharedPreferences.getBoolean("save_driver_level_key", false);
		if (showDriverGuide) {
			onEvent(new DriverGuidePageEvent());
			sharedPreferences.putBoolean("save_driver_level_key", false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventService.unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DriverGuidePageEvent driverGuidePageEvent) {
		LogService.getInstance().info("UserCenterFragment", "receive DriverGuidePageEvent");
		int topStatusHeight = UIUtils.getStatusBarHeight(getContext());
		int screenWidth = UIUtils.getScreenWidth(getContext());
		// The highlight spans the screen width inset by 10dp per side, from 108dp to 166dp below
		// the status bar. Example: with a 72 px status bar and a 1080 px width, if 10dp, 108dp and
		// 166dp convert to 30, 324 and 498 px, the rectangle is left 30, top 396, right 1050,
		// bottom 570.
		RectF rectF = new RectF(UIUtils.dpToPxByDensity(getContext(), 10.0), topStatusHeight +
				UIUtils.dpToPxByDensity(getContext(), 108.0), screenWidth - UIUtils.dpToPxByDensity(getContext(), 10.0)
				, topStatusHeight + UIUtils.dpToPxByDensity(getContext(), 166.0));
		//高亮布局
		NewbieGuide.with(this)
				.setLabel("guide2")
				.alwaysShow(true)
				.addGuidePage(GuidePage.newInstance()
						.addHighLight(rectF, HighLight.Shape.ROUND_RECTANGLE, UIUtils.dpToPxByDensity(getContext(), 8.0), null)
						.setLayoutRes(R.layout.layout_guide_page_two))
				.setOnGuideChangedListener(new OnGuideChangedListener() {
					@Override
					public void onShowed(Controller controller) {
					}

					@Override
					public void onRemoved(Controller controller) {
						// The target is the H5 base URL plus the driver-level path;
						// driverLevelOpened keeps a repeated removal from opening a second web
						// view.
						if (!driverLevelOpened) {
							TraceHelper.trackHierarchyPcNext();
							String driverLevelUrl = Env.getH5BaseUrl() +
									"/596-fe/freight-driver-h5/driverLevel.html";
							WebViewActivity.startWebPage(getContext(), driverLevelUrl);
							driverLevelOpened = true;
						}

					}
				}).show();
	}
}
