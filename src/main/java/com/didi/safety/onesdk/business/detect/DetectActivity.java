/*
 * Opens the detect page for one card from the PageParams in the intent and builds the page from
 * the running business strategy: its view, layout, presenter and detect strategy. onCreate needs
 * the params, the strategy and the strategy's guide response; without them it finishes and exits
 * the flow with STATE_EXCEPTION. The order in onCreate matters: the layout is set before the view
 * binds its ids, and the detect strategy gets the presenter's controller before the view and the
 * presenter are attached to each other. Later lifecycle events go on to the presenter, and
 * configuration changes go to the view.
 */
package com.didi.safety.onesdk.business.detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;

/**
 * Detect (capture) page of one card: camera preview, detection or the shutter, the captured
 * picture, then the upload. The running business strategy supplies the view, the presenter and
 * the detect strategy; without its own, the plain detect view and presenter are used.
 */
public class DetectActivity extends FragmentActivity {

    /**
     * Intent key of the serializable PageParams that onCreate reads back.
     */
    public static final String EXTRA_PAGE_PARAMS = "onesdk_page_params";

    public PageParams params;
    public BaseDetectView detectView;
    public BaseDetectPresenter presenter;

    public static void start(Context context, PageParams params) {
        Intent intent = new Intent(context, DetectActivity.class);
        intent.putExtra(EXTRA_PAGE_PARAMS, params);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProcessStatus.getInstance().onActivityCreated(getClass().getName());
        params = (PageParams) getIntent().getSerializableExtra(EXTRA_PAGE_PARAMS);
        BusinessStrategy<?, ?> strategy = OneSdkManager.getBusinessStrategy();
        // Without the flow that opened it (e.g. the process was restarted) the page cannot go on.
        if (params == null || strategy == null || strategy.getGuideResponse() == null) {
            finish();
            // Returning here leaves presenter null, so the later lifecycle methods skip it.
            OneSdkManager.exitWithReport(OneSdkError.STATE_EXCEPTION, null);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (strategy.isRecordScreenShielded()) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        DetectStrategy detectStrategy = strategy.getDetectStrategy();
        detectView = strategy.createDetectView(params.cardIndex);
        if (detectView == null) {
            // An anonymous subclass with all the defaults: the main layout and no landscape
            // layout.
            detectView = new BaseDetectView() {
            };
        }
        int landscapeLayout = detectView.getLayout2();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape with getLayout2 returning 0, the main layout is still used.
        setContentView(landscape && landscapeLayout != 0 ? landscapeLayout : detectView.getLayout());

        presenter = strategy.createDetectPresenter(this, params, detectStrategy);
        if (presenter == null) {
            presenter = new DetectPresenterImpl(this, params, detectStrategy, strategy);
        }
        if (detectStrategy != null) {
            // The detect strategy drives the same controller that the presenter exposes.
            detectStrategy.detectController = presenter.getDetectController();
        }
        // attach runs after setContentView so that findView finds the layout's ids.
        detectView.attach(this, presenter);
        presenter.attachView(detectView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the presenter reports detection inactive, resume is not forwarded, though onPause
        // always is.
        if (presenter != null && presenter.isDetectActive()) {
            presenter.onResumeView();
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
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStopRequested();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (detectView != null) {
            detectView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            // Back goes only to the presenter; the activity's own back handling runs only when
            // there is no presenter.
            presenter.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before the process status is updated and super.onDestroy
        // runs.
        if (presenter != null) {
            presenter.onDestroy();
        }
        ProcessStatus.getInstance().onActivityDestroyed(getClass().getName());
        super.onDestroy();
    }
}
