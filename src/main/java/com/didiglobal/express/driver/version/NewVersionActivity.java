/*
 * Shows an upgrade prompt built from a VersionInfo passed in the launching intent, and switches
 * its panels in response to ProgressUpdateEvent messages delivered through EventService. Pressing
 * confirm starts a download through VersionManager and shows the progress panel. Later events
 * either move the progress bar, or replace both panels with an external-download panel on error,
 * or bring the buttons back for any other state. The latest event is kept in progressEvent so that
 * onResume can apply it again. The activity registers for events in onCreate and unregisters in
 * onDestroy.
 */
package com.didiglobal.express.driver.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.utils.StringUtil;

import org.greenrobot.eventbus.Subscribe;

public class NewVersionActivity extends Activity {

    /**
     * Intent extra key under which the caller must put a Serializable VersionInfo; without it the
     * activity finishes at once.
     */
    public final static String EXTRA_CHECK_VERSION_RESP = "CHECK_VERSION_RESP";
    private             boolean  forceUpgrade           = false;
    private VersionInfo      versionInfo;
    private Button       updatingButton;
    private ProgressBar  progressBar;
    private View         buttonPanel;
    private View         progressPanel;
    private View         outDownloadPanel;
    private TextView     outDownloadButton;

    private ProgressUpdateEvent progressEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the null check, so an activity that finishes early is still
        // unregistered in onDestroy.
        EventService.register(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_new_version);

        versionInfo = (VersionInfo) getIntent().getSerializableExtra(EXTRA_CHECK_VERSION_RESP);
        if (versionInfo == null) {
            finish();
            return;
        }
        // A code of 1 marks a forced upgrade, and initViews then hides the cancel button.
        forceUpgrade = versionInfo.code == 1;
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        updatingButton = (Button) findViewById(R.id.btn_updating);

        progressPanel = findViewById(R.id.progress_panel);
        buttonPanel = findViewById(R.id.button_panel);

        TextView content = (TextView) findViewById(R.id.content);
        outDownloadPanel = findViewById(R.id.button_out_download);
        outDownloadButton = (TextView) findViewById(R.id.btn_out_download);

        IToggle iToggle = Apollo.mb("app_upgrade");
        // Default target for the external-download button; it is replaced only when the toggle
        // lookup returns non-null.
        String outDownloadUrl = "https://download.example/market/app.html";
         if (iToggle != null) {
             outDownloadUrl = iToggle.QJ()
                     .w("version_url", "https://download.example/market/app.html");
         }

        // A null or empty msg keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(versionInfo.msg)) {
            content.setText(StringUtil.toHtmlSpanned(versionInfo.msg));
        }

        TextView confirmButton = (TextView) findViewById(R.id.btn_confirm);
        View cancelButton = findViewById(R.id.btn_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the progress panel at 0 right away, before any event arrives; the returned
                // event is stored so onResume can apply it.
                updateProgress(0);
                progressEvent = VersionManager.getInstance().downloadApk(versionInfo.url, true);
            }
        });
        if (forceUpgrade) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VersionManager.getInstance().setUpgradeCancelled(true);
                    finish();
                }
            });
        }

        // Copied into a final local because outDownloadUrl is reassigned and so cannot be captured
        // by the anonymous listener.
        final String tempDownloadUrl = outDownloadUrl;
        outDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(tempDownloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, forced or not, so the cancel button (when shown) is the only
        // way out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateProgress(int value) {
        updatingButton.setText(R.string.tv_new_version_updating);
        progressBar.setProgress(value);

        // Panels switch only on the first call; later calls just move the bar and reset the button
        // text.
        if (progressPanel.getVisibility() != View.VISIBLE) {
            progressPanel.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(ProgressUpdateEvent event) {
        // Kept so the same state can be reapplied when the activity resumes.
        progressEvent = event;
        applyEvent(progressEvent);
    }

    /**
     * 根据event更新UI
     */
    private void applyEvent(ProgressUpdateEvent event) {
        // STATE_PROGRESS and STATE_ERROR are handled explicitly; every other state restores the
        // confirm and cancel buttons so the user can try again.
        if (event.state == ProgressUpdateEvent.STATE_PROGRESS) {
            updateProgress(event.progress);
        } else if (event.state == ProgressUpdateEvent.STATE_ERROR) {
            progressPanel.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.GONE);
            outDownloadPanel.setVisibility(View.VISIBLE);
        } else {
            progressPanel.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays null until confirm is pressed or an event arrives, so a fresh prompt is left as
        // the layout set it.
        if (progressEvent != null) {
            applyEvent(progressEvent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventService.unregister(this);
    }
}
