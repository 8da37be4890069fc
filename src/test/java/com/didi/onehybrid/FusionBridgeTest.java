package com.didi.onehybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.InvokeMessage;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page's bridge call reaches the module that the app registered with FusionEngine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FusionBridgeTest {
    public static class EchoModule extends BaseHybridModule {
        public EchoModule(HybridableContainer container) {
            super(container);
        }

        @JsInterface({"echo", "echoAgain"})
        public void echo(JSONObject args, CallbackFunction callback) throws Exception {
            callback.call(new JSONObject().put("got", args.optInt("n")));
        }
    }

    private final List<String> beforeCalls = new ArrayList<>();
    private FusionWebView webView;

    @Before
    public void setUp() {
        FusionInitConfig config = new FusionInitConfig.Builder()
                .withBusinessAgent(new BusinessAgent(RuntimeEnvironment.getApplication()) {
                    @Override
                    public boolean isUrlAllowed(Context context, String currentUrl) {
                        return true;
                    }

                    @Override
                    public List<String> getWhiteList() {
                        return new ArrayList<>();
                    }

                    @Override
                    public String getPhone() {
                        return "";
                    }

                    @Override
                    public String getToken() {
                        return "";
                    }

                    @Override
                    public void beforeInvokeJSMethod(String moduleName, String functionName, Object args, Object extra) {
                        beforeCalls.add(moduleName + "." + functionName);
                    }
                }).build();
        FusionEngine.init(RuntimeEnvironment.getApplication(), config);
        FusionEngine.registerBridge("EchoBridge", EchoModule.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new FusionWebView(activity);
    }

    @Test
    public void pageCallRunsModuleAndCallsBack() throws Exception {
        JSONArray args = new JSONArray().put(new JSONObject().put("n", 7));
        webView.getJavascriptBridge().handleInvoke(new InvokeMessage("EchoBridge", "echoAgain", args, "cb1"));

        assertEquals("javascript:Fusion.callbackJS('cb1', [{\"got\":7}]);", shadowOf(webView).getLastLoadedUrl());
        assertEquals("EchoBridge.echoAgain", beforeCalls.get(0));
    }

    @Test
    public void unknownModuleOrMethodIsNotCalled() {
        assertNull(webView.getJavascriptBridge().handleInvoke(new InvokeMessage("EchoBridge", "nothing", null, "cb2")));
        assertNull(webView.getJavascriptBridge().handleInvoke(new InvokeMessage("NoBridge", "echo", null, "cb3")));
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, beforeCalls.size());
    }
}
