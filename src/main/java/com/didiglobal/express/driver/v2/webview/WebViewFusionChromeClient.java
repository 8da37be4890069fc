/*
 * Chrome client for the fragment's WebView that passes page titles to the page delegate, sends
 * file choosing to the file chooser delegate and turns web camera and microphone requests into
 * Android runtime permission requests. Only one media request is pending at a time, held in an
 * atomic reference; a newer request denies the older one. Each path that answers a request first
 * clears the reference with compareAndSet, so a request is granted or denied only once. The
 * fragment calls release when its view is destroyed to deny whatever is still pending.
 */
package com.didiglobal.express.driver.v2.webview;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.didi.onehybrid.container.FusionWebChromeClient;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * V2 WebView 专用 WebChromeClient。
 * 在复用 {@link FusionWebChromeClient} 的基础上补充标题更新、文件选择、媒体权限等处理逻辑。
 */
class WebViewFusionChromeClient extends FusionWebChromeClient {
    public static final String LOG_TAG = "EDV2Route";

    public final WebViewFragmentHost host;
    public final WebViewFileChooserDelegate fileChooserDelegate;
    public final WebViewPageChromeDelegate pageChromeDelegate;
    /**
     * Holds the single unanswered media request, or null; written by request handling, the
     * permission callbacks and release.
     */
    public final AtomicReference<PermissionRequest> pendingPermissionRequest = new AtomicReference<>();

    /**
     * 构造方法。
     * @param host WebView 环境提供者
     * @param fileChooserDelegate 文件选择委托
     * @param pageChromeDelegate 页面标题/工具栏委托
     */
    public WebViewFusionChromeClient(@NonNull WebViewFragmentHost host,
                              @NonNull WebViewFileChooserDelegate fileChooserDelegate,
                              @NonNull WebViewPageChromeDelegate pageChromeDelegate) {
        super(host.getWebView());
        this.host = host;
        this.fileChooserDelegate = fileChooserDelegate;
        this.pageChromeDelegate = pageChromeDelegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Each title the page reports replaces the toolbar title.
        pageChromeDelegate.setToolbarTitle(title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Location is allowed only for whitelisted origins, and retain is false so the choice is
        // not remembered.
        callback.invoke(origin, WebUrlSecurityGuard.isWhitelistedUrl(origin), false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only video and audio capture are kept; a request such as [VIDEO, MIDI] is handled as
        // VIDEO alone, and one with neither is denied whole.
        String[] resources = request.getResources();
        List<String> requestedWebResources = new ArrayList<>();
        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                    || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                requestedWebResources.add(resource);
            }
        }
        if (!requestedWebResources.isEmpty()) {
            handleMediaPermissionRequest(request, requestedWebResources.toArray(new String[0]));
        } else {
            request.deny();
        }
    }

    private void handleMediaPermissionRequest(PermissionRequest request, String[] resources) {
        // The new request takes the slot and any older pending request is denied so it is never
        // left unanswered.
        PermissionRequest previous = pendingPermissionRequest.getAndSet(request);
        if (previous != null) {
            previous.deny();
        }
        List<String> webResources = new ArrayList<>();
        List<String> requestedAndroidPermissions = new ArrayList<>();
        for (String resource : resources) {
            // Video maps to CAMERA and audio to RECORD_AUDIO, keeping web resources and Android
            // permissions in matching lists.
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                webResources.add(resource);
                requestedAndroidPermissions.add(Manifest.permission.CAMERA);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                webResources.add(resource);
                requestedAndroidPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }
        if (webResources.isEmpty()) {
            // compareAndSet clears the slot only if it still holds this request, leaving a newer
            // one untouched.
            pendingPermissionRequest.compareAndSet(request, null);
            request.deny();
            return;
        }
        String[] permissions = requestedAndroidPermissions.toArray(new String[0]);
        // When the permissions are already held, the request is granted right away without
        // prompting.
        if (PermissionUtils.hasPermissions(host.getSafeContext(), permissions)) {
            pendingPermissionRequest.compareAndSet(request, null);
            request.grant(webResources.toArray(new String[0]));
            return;
        }
        PermissionUtils.requestPermissionsWithoutRationale(
                host.getSafeActivity(),
                permissions,
                new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        // If the slot no longer holds this request, it was already denied by a
                        // newer request or by release, so nothing more is done.
                        if (!pendingPermissionRequest.compareAndSet(request, null)) {
                            return;
                        }
                        request.deny();
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                        // Only logs the raw result; the grant or deny decision is made in the
                        // other two callbacks.
                        LogService.getInstance().debug("onRequestPermissionsResult requestCode: " + requestCode +
                                ", permissions: " + Arrays.toString(permissions) +
                                ", grantResults: " + Arrays.toString(grantResults));
                    }

                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        if (!pendingPermissionRequest.compareAndSet(request, null)) {
                            return;
                        }
                        Set<String> grantedSet = new HashSet<>(perms);
                        // The request is granted only if every mapped permission was granted; with
                        // video and audio asked and only CAMERA granted, the whole request is
                        // denied.
                        if (grantedSet.containsAll(requestedAndroidPermissions)) {
                            request.grant(webResources.toArray(new String[0]));
                        } else {
                            request.deny();
                        }
                    }
                }
        );
    }

    /**
     * 拒绝并释放尚未响应的权限请求。
     */
    public void release() {
        // Clearing the slot before denying keeps the permission callbacks from answering this
        // request again.
        PermissionRequest request = pendingPermissionRequest.getAndSet(null);
        if (request != null) {
            request.deny();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        boolean isCapture = fileChooserParams != null && fileChooserParams.isCaptureEnabled();
        // On devices whose manufacturer string contains the checked value and on a whitelisted
        // URL, the delegate's startFileChooser is used, otherwise showFileChooser; returning true
        // means this client owns the callback.
        if (Build.MANUFACTURER.contains("vivo") && fileChooserDelegate.isWhitelistedUrl(webView != null ? webView.getUrl() : null)) {
            fileChooserDelegate.startFileChooser(filePathCallback, isCapture);
        } else {
            fileChooserDelegate.showFileChooser(filePathCallback, isCapture);
        }
        return true;
    }

    /**
     * Older single-file overloads; any accept type or capture argument is ignored and only the
     * callback is passed on.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        fileChooserDelegate.openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        fileChooserDelegate.openFileChooser(uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        fileChooserDelegate.openFileChooser(uploadMsg);
    }
}
