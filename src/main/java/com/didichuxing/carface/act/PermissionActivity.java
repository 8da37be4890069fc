/*
 * Screen without a layout that makes sure the camera permission is held before the car-face flow
 * goes on. If it is already granted, the flow proceeds at once. Otherwise it optionally shows the
 * caller's explanation as a toast and asks. A grant hands the parameters to
 * DiCarFacePreGuideHelper, and a refusal ends the check with 108; both paths close this screen.
 */
package com.didichuxing.carface.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;

/**
 * Asks for the camera before the car-face check. Granted: the guide is requested
 * (DiCarFacePreGuideHelper); refused: the check ends with 108.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult to pick out this screen's own request.
     */
    private static final int REQUEST_CAMERA = 1;

    private DiCarFaceParameters parameters;

    /**
     * The parameters travel as a serializable extra under the helper's key. NEW_TASK lets callers
     * without an activity start it.
     */
    public static void launch(Context context, DiCarFaceParameters parameters) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(DiCarFacePreGuideHelper.FACE_PARAM_KEY, parameters);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameters = (DiCarFaceParameters) getIntent().getSerializableExtra(DiCarFacePreGuideHelper.FACE_PARAM_KEY);
        // An existing grant skips both the explanation and the system dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onGranted();
            return;
        }
        // The toast shows only when parameters arrived and carry non-empty instructions.
        if (parameters != null && !TextUtils.isEmpty(parameters.getCameraPermissionInstructions())) {
            Toast.makeText(this, parameters.getCameraPermissionInstructions(), Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGranted();
        } else {
            // Reports the missing permission to the manager before this screen closes.
            DiCarFaceManage.getInstance().finish(DiCarFaceResult.create(108));
            finish();
        }
    }

    private void onGranted() {
        // The next screens start in their own task, so the guide request runs on the application.
        DiCarFacePreGuideHelper.start(getApplicationContext(), parameters);
        // The screen closes once the guide request has been handed over.
        finish();
    }
}
