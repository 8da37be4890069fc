package com.didi.nb_camera.base.callback;

import androidx.annotation.NonNull;

/**
 * Both arrays are marked non-null, but either may still be empty.
 */
public interface PermissionListener {

  /**
   * 授权权限成功
   *
   * @param permissions  授权成功的权限
   */
  void onPermissionGranted(@NonNull String[] permissions);

  /**
   * 拒绝授权权限成功，或授权失败
   * @param permissions 拒绝授权的权限
   */
  void onPermissionDenied(@NonNull String[] permissions);
}
