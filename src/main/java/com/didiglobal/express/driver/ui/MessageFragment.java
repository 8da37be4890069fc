/*
 * Builds the message-centre fragment as a script page. newInstance picks the visitor or the
 * regular page and stores a NavPage with module id "index" in the fragment arguments under
 * "PAGE_MODEL", leaving CustomHummerFragment to load it. Once the host activity exists, its
 * window's decor view gets a wrapped accessibility delegate.
 */
package com.didiglobal.express.driver.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.utils.AccessibilityDelegateAdapter;

import java.util.HashMap;

/**
 * 消息中心
 */
public class MessageFragment extends CustomHummerFragment {

    public static MessageFragment newInstance(boolean isvisitor) {
        // isvisitor true selects VisitorMessagePage.js; otherwise NewsPage.js is used, and the url
        // is the script root plus that name.
        String pageName = isvisitor ? "VisitorMessagePage.js" : "NewsPage.js";
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();

        NavPage navPage = new NavPage();
        navPage.id = pageName;
        navPage.params = new HashMap<>();
        navPage.params.put("moduleID", "index");
        navPage.url = Env.getHummerRoot() + pageName;
        bundle.putSerializable("PAGE_MODEL", navPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // The delegate is set only when the fragment is attached and the activity has a window;
        // otherwise nothing is changed.
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView()
                    .setAccessibilityDelegate(new AccessibilityDelegateAdapter(new View.AccessibilityDelegate()));
        }
    }
}
