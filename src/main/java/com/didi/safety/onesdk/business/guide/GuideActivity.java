/*
 * Hosts the guide page of one card. onCreate reads the PageParams from the intent and takes the
 * running business strategy from OneSdkManager. It then uses the strategy's view and presenter, or
 * HorizontalGuideViewImpl and GuidePresenterImpl when the strategy returns null, and makes the
 * presenter's controller the detect strategy's controller. After setup, lifecycle events, Back,
 * and the presenter's teardown go to the presenter, while album results and configuration changes
 * go to the view. When onCreate bails out early, presenter and guideView stay null, which is why
 * every later callback checks them first.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;

/**
 * Guide page of one card: tells the user what to shoot, then starts the card's detection (or
 * takes a picture from the album). The running business strategy supplies the view and the
 * presenter; without its own, the plain horizontal guide is shown.
 */
public class GuideActivity extends FragmentActivity {

    public static final String EXTRA_PAGE_PARAMS = "onesdk_page_params";

    /** Request code of the album picker (GuidePresenterImpl.openAlbum). */
    public static final int REQUEST_ALBUM = 4;

    public PageParams params;
    public BaseGuideView guideView;
    public BaseGuidePresenter presenter;

    public static void start(Context context, PageParams params) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra(EXTRA_PAGE_PARAMS, params);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onActivityDestroyed in onDestroy, which runs even when onCreate finishes the
        // page early.
        ProcessStatus.getInstance().onActivityCreated(getClass().getName());
        params = (PageParams) getIntent().getSerializableExtra(EXTRA_PAGE_PARAMS);
        BusinessStrategy<?, ?> strategy = OneSdkManager.getBusinessStrategy();
        // Without the flow that opened it (e.g. the process was restarted) the page cannot go on.
        if (params == null || strategy == null || strategy.getGuideResponse() == null) {
            // Without a presenter, Back falls through to the default handling and onDestroy
            // releases nothing.
            finish();
            OneSdkManager.exitWithReport(OneSdkError.STATE_EXCEPTION, null);
            return;
        }

        guideView = strategy.createGuideView(params.cardIndex);
        if (guideView == null) {
            guideView = new HorizontalGuideViewImpl();
        }
        // Zero means the view has no landscape layout. In landscape with zero, getLayout() is
        // used, and so is it in portrait.
        int landscapeLayout = guideView.getLayout2();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setContentView(landscape && landscapeLayout != 0 ? landscapeLayout : guideView.getLayout());

        presenter = strategy.createGuidePresenter(this, params);
        if (presenter == null) {
            presenter = new GuidePresenterImpl(this, params);
        }
        // While this page shows, the strategy drives it as its detect controller.
        DetectStrategy detectStrategy = strategy.getDetectStrategy();
        if (detectStrategy != null) {
            detectStrategy.detectController = presenter.asController();
        }
        // The view gets the presenter as its listener before the presenter gets the view, so both
        // sides are wired before any click arrives.
        guideView.attach(this, presenter);
        presenter.attachView(guideView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && guideView != null) {
            // data is null when the picker returns nothing, for example on cancel. A null Uri is
            // then passed with the result code, and the view tells the cases apart.
            guideView.onPhotoResult(data != null ? data.getData() : null, resultCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (guideView != null) {
            guideView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The view is detached first, then the presenter is destroyed, and its resources are
            // released last.
            presenter.onDetachView();
            presenter.onDestroy();
            presenter.releaseResources();
        }
        ProcessStatus.getInstance().onActivityDestroyed(getClass().getName());
        super.onDestroy();
    }
}
