/*
 * Base for androidx fragments that logs lifecycle callbacks with the fragment's class name and
 * holds EventService registration only while started, from onStart to onStop. Permission results
 * go to an optional EasyPermissions callback. After each resume, a render-finish hook is posted to
 * the root view. Context and activity getters return null when the fragment is not added.
 */
package com.didiglobal.express.driver.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragment extends Fragment {

    public final static String LOG_TAG = "ExpressDriver_BaseFragment";
    /**
     * Fully qualified class name, fixed at construction and used in every log line.
     */
    public final String fragmentTag;

    public EasyPermissions.PermissionCallbacks permissionCallbacks;

    public BaseFragment() {
        fragmentTag = getClass().getName();
    }

    /**
     * Returns true as soon as one permission gets false from the framework rationale check (super,
     * which skips the always-false override below); an empty list returns false.
     */
    public boolean shouldShowPermissionRationale(@NonNull List<String> perms) {
        for (String perm : perms) {
            if (!super.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }

        return false;
    }

    /**
     * check fragment status before get context
     * @return Context if added
     */
    @Nullable
    public Context getSafeContext() {
        // Returns null when the fragment is not added to an activity, so callers must handle null.
        return isAdded() ? getContext() : null;
    }

    /**
     * check fragment status before get activity
     * @return Activity if added
     */
    @Nullable
    public Activity getSafeActivity() {
        // Like getSafeContext: null when the fragment is not added.
        return isAdded() ? getActivity() : null;
    }

    public void setPermissionCallbacks(EasyPermissions.PermissionCallbacks permissionCallbacks) {
        this.permissionCallbacks = permissionCallbacks;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogService.getInstance().infoWithTag(LOG_TAG, "[onAttach] " + fragmentTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogService.getInstance().infoWithTag(LOG_TAG, "[onCreate] " + fragmentTag);
    }

    @Override
    public void onDestroy() {
        LogService.getInstance().infoWithTag(LOG_TAG, "[onDestroy] " + fragmentTag);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogService.getInstance().infoWithTag(LOG_TAG, "[onDetach] " + fragmentTag);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogService.getInstance().infoWithTag(LOG_TAG, "[onPause] " + fragmentTag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionCallbacks != null) {
            // Forwarded only when a callback was set; otherwise results go no further than super.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so onPageRenderFinish can fire more than once per fragment.
        scheduleRenderFinish();

        LogService.getInstance().infoWithTag(LOG_TAG, "[onResume] " + fragmentTag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogService.getInstance().infoWithTag(LOG_TAG, "[onSaveInstanceState] " + fragmentTag);
    }

    @Override
    public void onStart() {
        super.onStart();

        LogService.getInstance().infoWithTag(LOG_TAG, "[onStart] " + fragmentTag);

        // Unlike BaseActivity, registration covers only the started span, so events posted while
        // stopped are not delivered here.
        EventService.registerIfAbsent(this);
    }

    @Override
    public void onStop() {
        LogService.getInstance().infoWithTag(LOG_TAG, "[onStop] " + fragmentTag);

        EventService.unregisterIfRegistered(this);

        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogService.getInstance().infoWithTag(LOG_TAG, "[onViewStateRestored] " + fragmentTag);
    }

    /**
     * getView is null before onCreateView and after onDestroyView, so then nothing is posted. post
     * queues the hook behind work already pending on the view's thread instead of calling it
     * directly.
     */
    public final void scheduleRenderFinish() {
        View rootView = getView();

        if (rootView != null) {
            rootView.post(this::onPageRenderFinish);
        }
    }

    /**
     * Hook for subclasses; the default only logs.
     */
    public void onPageRenderFinish() {
        LogService.getInstance().infoWithTag(LOG_TAG, "[onPageRenderFinish] " + fragmentTag);
    }

    /**
     * Always false, so a rationale check through this fragment never reports that an explanation
     * is needed.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return false;
    }
}
