/*
 * Builds content Uris for files through FileProvider, with an authority made from the package name
 * plus ".file_provider".
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 *  URI的转换.
 */
public class UriTransformUtils {

  public static final String TAG = "UriTransformUtils";

  /**
   * 通过FileProvider获取文件的Uri.
   *
   * @param context Context
   * @param file File
   */
  public static Uri getUriForFile(Context context, File file) {
    // The authority must match a declared provider and the file must lie under its paths, or
    // getUriForFile throws IllegalArgumentException.
    return FileProvider.getUriForFile(context,
        context.getPackageName() + ".file_provider", file);
  }
}
