/*
 * Runs the launch screen: it records launch timing intervals, calls the remote config client, and
 * may show a cached splash skin image with a skip button and a countdown before checking the
 * driver's login status. checkDriverStatus is the one gateway out of the splash. It runs either at
 * once when no usable skin exists, or later from the countdown timer, its onFinish, or the skip
 * button. The request branches of checkDriverStatus navigate nowhere themselves. The EventBus
 * handlers below then route to the main, login, account, register or audit pages. Every page
 * change that goes through jumpToPage waits on the AlphaManager check in jumpWhenReady.
 */
package com.didiglobal.express.driver.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Task;
import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.ApiGoAccountDisableEvent;
import com.didiglobal.express.driver.event.ApiLoginErrorEvent;
import com.didiglobal.express.driver.event.ApiLoginProcessEvent;
import com.didiglobal.express.driver.event.ApiLoginRegisterEvent;
import com.didiglobal.express.driver.event.ApiLoginSuccessEvent;
import com.didiglobal.express.driver.event.ApiLoginVerifyEvent;
import com.didiglobal.express.driver.event.ApiOpenAccountSuccessEvent;
import com.didiglobal.express.driver.event.RequestFailedEvent;
import com.didiglobal.express.driver.http.request.SyncStatRequest;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.skin.ChangeSkinManager;
import com.didiglobal.express.driver.skin.SplashSkinData;
import com.didiglobal.express.driver.ui.base.BaseActivity;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.util.LaunchRecorder;
import com.didiglobal.express.driver.util.NetworkUtil;
import com.didiglobal.express.driver.utils.ApolloUtils;
import com.didiglobal.express.driver.utils.DensityUtil;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.ToastUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
	public static final String TAG = "ExpressDriver_SplashActivity";
	public static final int PAGE_LOGIN = 1;
	public static final int PAGE_MAIN = 2;
	/**
	 * Stays null unless showSplashImage reaches the countdown path, so skipSplash does nothing
	 * when no timer was started.
	 */
	public CountDownTimer countDownTimer;
	/**
	 * Seconds left on the splash, taken from the skin data and lowered once per timer tick, never
	 * below 0.
	 */
	public int countDown = 0;

	public static void launch(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as a service or
	 * application context, start this screen.
	 */
	public static void launchInNewTask(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The CreateSplash interval ends and ShowSplash begins before super.onCreate and the
		// layout are set, so ShowSplash includes that setup time.
		LaunchRecorder.getInstance().stopCategorizedInterval("CreateSplash", true);
		LaunchRecorder.getInstance().startCategorizedInterval("ShowSplash", true);
		{
			StatusBarLightingCompat.i(this, true, getResources().getColor(R.color.trans));
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Runs before the splash image logic, which reads Apollo-based toggles through
		// ApolloUtils.
		updateApollo();
		ImageView resImage = (ImageView)findViewById(R.id.resImage);
		showSplashImage(resImage);
	}

	/**
	 * Type 0 opens the support module's account page with no status. Type 1 opens the recruit
	 * result page with a status map of amount, driverId, realStatus and showLogout=true. The
	 * balanceState argument is not placed in any params.
	 */
	private void gotoOpenAccountPage(int type, double amount, long driverId, int realStatus, int balanceState) {
		NavPage navPage = new NavPage();
		String openAccountPage = null;
		switch (type) {
			case 0:
				navPage.params = new HashMap<>();
				navPage.params.put("moduleID", "support");
				openAccountPage = "OpenAccountPage.js";
				break;
			case 1:
				navPage.params = new HashMap<>();
				Map<String, Object> status = new HashMap<>();
				status.put("amount", amount);
				status.put("driverId", driverId);
				status.put("realStatus", realStatus);
				status.put("showLogout", true);
				navPage.params.put("status", status);
				navPage.params.put("moduleID", "recruit");
				openAccountPage = "OpenAccountResultPage.js";
				break;
		}

		// The page file name is both the page id and the suffix of the Hummer base URL.
		String url = Env.getHummerBaseUrl() + openAccountPage;
		navPage.id = openAccountPage;
		navPage.url = url;
		RouteUtils.INSTANCE.openPage(this, navPage);
	}

	private void updateApollo() {
		LogService.getInstance().info(TAG, " updateApollo");
		// Any exception from the call is logged and swallowed, so launch goes on even if the
		// refresh fails.
		try {
			Apollo.c();
		} catch (Exception e) {
			LogService.getInstance().error(e.toString());
		}
	}

	/**
	 * Only PAGE_LOGIN and PAGE_MAIN do anything. Any other value neither navigates nor finishes
	 * the activity. When DRN is available, both cases go through gotoMainPageWithSource and differ
	 * only in the source tag. Otherwise they fall back to VisitorActivity or MainActivity.
	 */
	public final void jumpToPage(int page) {
		Intent intent = new Intent();
		boolean drnAvailable = RestDRNManager.getInstance().isAvailable();

		switch (page) {
			case PAGE_LOGIN:
				// The login case always clears the session first, even when it ends up on the DRN
				// main page.
				LoginService.getInstance().logout();
				if (drnAvailable) {
					LogService.getInstance().info(TAG, "gotoLoginPage");
					DriverManager.getInstance().gotoMainPageWithSource("SplashActivity.doJump.PAGE_LOGIN");
				} else {
					intent.setClass(this, VisitorActivity.class);
					startActivity(intent);
				}
				finish();
				break;

			case PAGE_MAIN:
				if (drnAvailable) {
					LogService.getInstance().info(TAG, "gotoMainPage");
					DriverManager.getInstance().gotoMainPageWithSource("SplashActivity.doJump.PAGE_MAIN");
				} else {
					MainActivity.startClearTask(this);
				}

				finish();
				break;
		}
	}

	/**
	 * Picks the skin source by an Apollo toggle. A missing skin, an empty image URL or a countdown
	 * of 0 or less skips the image, starts no timer and calls checkDriverStatus at once. Otherwise
	 * it sizes the image and bottom bar, loads the image with Glide and starts the countdown.
	 */
	public final void showSplashImage(ImageView resImage) {
		final SplashSkinData data;
		if (ApolloUtils.isChangeSkinSplashFromDrn()) {
			data = ChangeSkinManager.getCachedSplashSkin();
		} else {
			data = ChangeSkinManager.loadCachedResponse().getSplashSkin();
		}

		if (data == null || TextUtils.isEmpty(data.getImgUrl())) {
			checkDriverStatus();
			return;
		}
		countDown = data.getCountDown();

		if (countDown <= 0) {
			checkDriverStatus();
			return;
		}
		View bottomView = findViewById(R.id.bottomView);
		ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int minBottom = DensityUtil.INSTANCE.dpIntToPx(75);
		// The bar keeps the 248 / 1624 share of the screen height, with a 75dp minimum.
		int bottomHeight = Math.max(screenHeight * 248 / 1624, minBottom);
		ViewGroup.LayoutParams imgLayoutParams = resImage.getLayoutParams();
		// For example, a 2400px-tall screen gives 2400 * 248 / 1624 = 366px after integer
		// division. That beats 75dp (225px at density 3), so the bar is 366px and the image gets
		// 2034px.
		imgLayoutParams.height = screenHeight - bottomHeight;
		resImage.setLayoutParams(imgLayoutParams);
		layoutParams.height = bottomHeight;
		bottomView.setLayoutParams(layoutParams);
		Glide.with(this).load(data.getImgUrl()).into(resImage);
		final TextView countDownText = (TextView)findViewById(R.id.countDownText);
		final View jumpView = findViewById(R.id.btn_jump);
		jumpView.setVisibility(View.VISIBLE);
		final ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
		resImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TraceHelper.trackOmgEvent(2, "freight_dri_openscreen_ck", data.getOmgInfo());
				TraceHelper.trackOmgResourceEvent(data.getOmgInfo(), "freight_dri_openscreen_ck");
			}
		});
		// Posting defers the reset until the view has been laid out, so the scroll position is not
		// overwritten by the first layout pass.
		scrollView.post(() -> scrollView.scrollTo(0, 0));
		// the splash image must not be scrolled by the user
		scrollView.setOnTouchListener((view, event) -> true);
		// Ticks once a second for countDown seconds and decrements the field on each tick. The
		// status check starts on the tick that makes it 1, about a second before the display shows
		// 0. onFinish starts the check if no tick or skip has started it yet.
		countDownTimer = new CountDownTimer(1000L * countDown, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				countDown--;
				// The jump view's clickable flag doubles as a "status check not yet started"
				// marker, shared with onFinish and the skip handler. If countDown starts at 1, the
				// first tick drops it to 0 and never matches here, so onFinish performs the check
				// instead.
				if (countDown == 1) {
					jumpView.setClickable(false);
					checkDriverStatus();
				}

				if (countDown <= 0) {
					countDown = 0;
				}

				countDownText.setText(countDown + "");
			}

			@Override
			public void onFinish() {
				// Skips a second checkDriverStatus when the tick at 1 or the skip button has
				// already cleared the flag.
				if (jumpView.isClickable()) {
					jumpView.setClickable(false);
					checkDriverStatus();
				}
			}
		}.start();
		// Clearing clickability first stops a double tap, and through the flag it stops onFinish,
		// from running the check again.
		jumpView.setOnClickListener(v -> {
			jumpView.setClickable(false);
			TraceHelper.trackOmgEvent(2, "freight_dri_openscreen_skip_ck", data.getOmgInfo());
			TraceHelper.trackOmgResourceEvent(data.getOmgInfo(), "freight_dri_openscreen_skip_ck");
			skipSplash();
		});
		// The show event uses type 1, while the image tap and skip handlers above use type 2.
		TraceHelper.trackOmgEvent(1, "freight_dri_openscreen_sw", data.getOmgInfo());
		TraceHelper.trackOmgResourceEvent(data.getOmgInfo(), "freight_dri_openscreen_sw");
	}

	/**
	 * If alphaManager.F() returns true, it jumps at once on the caller's thread. Otherwise it
	 * queues a Task named "jump" through s(), and that task hops back to the UI thread before
	 * calling jumpToPage, since it starts activities and finishes this one.
	 */
	public final void jumpWhenReady(final int page) {
		AlphaManager alphaManager = AlphaManager.E(this);
		if (alphaManager.F()) {
			jumpToPage(page);
			return;
		}

		alphaManager.s(new Task("jump") {
			@Override
			public void run() {
				runOnUiThread(() -> jumpToPage(page));
			}
		});
	}

	public final void checkDriverStatus() {
		// The login store gets this context before isLogin and getLongUid are read below.
		LoginStore.setContext(this);
		LoginService loginService = LoginService.getInstance();
		SpServiceProvider.Preferences prefs = SpService.getInstance().global();
		// There are three outcomes. A logged-in user with network, or a non-login user whose
		// no_reg_user preference is non-zero, gets an async status request. A logged-in user
		// offline sees a toast and goes to login. Anyone else goes to login.
		if (loginService.isLogin()) {
			LogService.getInstance().info(TAG, "[checkDriverStatus] is Login");
			if (NetworkUtil.isConnected(this)) {
				LogService.getInstance().info(TAG, "[checkDriverStatus] net connect");
				// The status request runs on the RxJava io scheduler, off the main thread. The
				// call passes true here, while the ApiLoginProcessEvent handler passes false.
				Schedulers.io().scheduleDirect(() -> {
					DriverManager.getInstance().loginGetDriverStatus(true, OneLoginFacade.getStore().getLongUid());
				});
			} else {
				LogService.getInstance().info(TAG, "[checkDriverStatus] net losed");
				ToastUtils.show(this, getString(R.string.toast_login_error));
				jumpWhenReady(PAGE_LOGIN);
			}
		} else if (prefs != null && (prefs.getInt("no_reg_user", 0) != 0)) {
			LogService.getInstance().info(TAG, "[checkDriverStatus] 招募流程");
			Schedulers.io().scheduleDirect(() -> {
				DriverManager.getInstance().loginGetDriverStatus(true, OneLoginFacade.getStore().getLongUid());
			});
		} else {
			LogService.getInstance().info(TAG, "[checkDriverStatus] not Login");
			jumpWhenReady(PAGE_LOGIN);
		}
	}

	/**
	 * Has an effect only after the countdown has started. It cancels the timer so no later tick or
	 * onFinish starts a second check, then starts the check itself.
	 */
	public final void skipSplash() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			checkDriverStatus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ShowSplash interval opened in onCreate ends when this screen pauses, and
		// ShowNextActivity covers the handoff until onStop.
		LaunchRecorder.getInstance().stopCategorizedInterval("ShowSplash", true);
		LaunchRecorder.getInstance().startCategorizedInterval("ShowNextActivity", true);
	}

	@Override
	public void onStop() {
		super.onStop();
		LaunchRecorder.getInstance().stopCategorizedInterval("ShowNextActivity", true);
		// The report is scheduled only after the last launch interval is closed.
		LaunchRecorder.getInstance().scheduleReport(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling keeps pending ticks from calling checkDriverStatus or touching views after
		// the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	// EventBus Subscribe methods
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiLoginSuccessEvent event) {
		LogService.getInstance().info(TAG, "receive " + event);
		// Goes through jumpWhenReady, so the move to the main page may wait for the AlphaManager
		// task.
		jumpWhenReady(PAGE_MAIN);
	}

	/**
	 * Every failed request shows its message as a toast, but only SyncStatRequest failures move on
	 * to the login page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RequestFailedEvent event) {
		ToastUtils.show(this, event.msg);
		LogService.getInstance().info(TAG, "receive " + event);
		if (event.requestClass == SyncStatRequest.class) {
			// Code 999312, logged as an invalid token, clears the session before the jump.
			// jumpToPage logs out again for PAGE_LOGIN.
			if (event.code == 999312) {
				LogService.getInstance().info(TAG, "token invalid, invoke logout.");
				LoginService.getInstance().logout();
			}

			jumpWhenReady(PAGE_LOGIN);
		}
	}

	/**
	 * Opens the frozen-account Hummer page in the index module without finishing the splash.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiGoAccountDisableEvent evt) {
		LogService.getInstance().info(TAG, "receive ApiGoAccountDisableEvent show "
				+ " AccountDisableTipsActivity");
		NavPage navPage = new NavPage();
		Map<String, Object> params = new HashMap<>();
		params.put("moduleID", "index");
		navPage.params = params;
		navPage.id = "AccountFrozenPage.js";
		String url = Env.getHummerBaseUrl() + "AccountFrozenPage.js";
		navPage.url = url;
		RouteUtils.INSTANCE.openPage(this, navPage);
	}

	/**
	 * Any login error sends the user to the login path.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiLoginErrorEvent evt) {
		LogService.getInstance().info(TAG, "receive " + evt);
		jumpWhenReady(PAGE_LOGIN);
	}

	/**
	 * Forwards the event fields unchanged. The event type picks which account page opens.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiOpenAccountSuccessEvent evt) {
		LogService.getInstance().info(TAG, "receive " + evt);
		gotoOpenAccountPage(evt.type, evt.amount, evt.driverId, evt.realStatus, evt.balanceState);
	}

	/**
	 * Runs the status request directly on the main thread with false, unlike the background call
	 * in checkDriverStatus.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiLoginProcessEvent evt) {
		LogService.getInstance().info(TAG, "receive  ApiLoginProcessEvent check driver status");
		DriverManager.getInstance().loginGetDriverStatus(false, OneLoginFacade.getStore().getLongUid());
	}

	/**
	 * The same recruit NavPage is used either way. From the web, it rides along with a recruit web
	 * URL, and the fixed query text is appended straight after the base URL.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiLoginRegisterEvent event) {
		NavPage navPage = new NavPage();
		String registerPage = "DriverRegister.js";
		navPage.id = registerPage;
		String url = Env.getHummerBaseUrl() + registerPage;
		navPage.url = url;
		Map<String, Object> params = new HashMap<>();
		params.put("moduleID", "recruit");
		navPage.params = params;
		if (event.byWeb) {
			// The params map is the same object placed in navPage above, so this flag reaches the
			// page.
			navPage.params.put("fromRecruitIndex", true);
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(Env.getRecruitWebUrl()).append("hideNaviBar=true")
					.append("&from=").append("login");
			WebViewActivity.startWithNavPage(this, urlBuilder.toString(), navPage);
		} else {
			RouteUtils.INSTANCE.openPage(this, navPage);
		}
	}

	/**
	 * Passes the event's city and company ids to the recruit audit page along with the recruit
	 * module id.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApiLoginVerifyEvent event) {
		NavPage navPage = new NavPage();
		Map<String, Object> params = new HashMap<>();
		params.put("cityId", event.cityId);
		params.put("companyId", event.companyId);

		navPage.params = params;
		navPage.params.put("moduleID", "recruit");
		navPage.id = "RecruitAuditPage.js";
		String url = Env.getHummerBaseUrl() + "RecruitAuditPage.js";
		navPage.url = url;
		RouteUtils.INSTANCE.openPage(this, navPage);
	}
}
