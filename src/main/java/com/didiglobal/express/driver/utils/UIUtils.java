/*
 * Static Android view helpers used across the driver app: unit conversions, screen metrics,
 * loading-dialog creation and dismissal, recursive enable, image scaling, click debouncing,
 * screenshots and a short entrance animation. The methods share no state except two static values:
 * the click timestamp each view keeps under a view tag, and the status bar height cached in a
 * static field once an Activity reports a positive value. The loading-dialog overloads all end in
 * createLoadingDialog, which shows the dialog before callers set its icon, message or
 * cancelability on the returned instance.
 */
package com.didiglobal.express.driver.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.didi.hummer.render.utility.YogaAttrUtils;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.base.BaseDialogFragment;
import com.didiglobal.express.driver.ui.widget.ProgressDialogFragment;

import java.io.ByteArrayOutputStream;

public class UIUtils {

  /**
   * Debounce window in milliseconds of SystemClock.elapsedRealtime; a click this close to the last
   * accepted one, boundary included, is rejected.
   */
  public static final long MIN_CLICK_DURATION = 800;

  /**
   * Cached by getStatusBarHeight; zero or less means not yet measured.
   */
  public static int statusBarHeight = 0;

  public static final String TAG = "ExpressDriver_UIUtils";

  /**
   * Uses the system display metrics rather than a Context and truncates, so with density 1.5, 3dp
   * gives 4.5 and returns 4, while dpToPxByDensity rounds it to 5.
   */
  public static int dpToPx(float dp) {
    int px = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    return px;
  }

  public static int getScreenHeight(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    return dm.heightPixels;
  }

  /**
   * dp值转化为px值
   *
   * @return px值
   */
  public static int dpToPxByDensity(Context context, double dpValue) {
    // Adding 0.5 before the cast rounds to nearest for non-negative input: 10dp at density 2.75 is
    // 27.5, which becomes 28.
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5);
  }

  /**
   * px值转化为sp值
   *
   * @return int sp值
   */
  public static int pxToSp(Context context, float pxValue) {
    // Divides by scaledDensity, so user font scaling is included; 42px at scaledDensity 3 gives
    // 14.5, which is cast to 14.
    float scale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (pxValue / scale + 0.5f);
  }


  // 获取DimenOffset
  public static int getDimenOffset(Context context, @DimenRes int id) {
    return context.getResources().getDimensionPixelOffset(id);
  }

  // 将16进制颜色转化为整数
  public static int parseColor(String color) {
    // Null or empty input yields transparent without calling the parser.
    if (TextUtils.isEmpty(color)) {
      return Color.TRANSPARENT;
    }
    return YogaAttrUtils.h(color);
  }

  public static ProgressDialogFragment showLoadingDialog(FragmentManager fragmentManager) {
    return createUntaggedLoadingDialog(fragmentManager, true);
  }

  public static ProgressDialogFragment showLoadingDialogWithIcon(FragmentManager fragmentManager,
      @DrawableRes int resId, CharSequence message) {
    ProgressDialogFragment progressDialogFragment = showLoadingDialog(fragmentManager);
    progressDialogFragment.setIconResource(resId);
    progressDialogFragment.setMessage(message);
    return progressDialogFragment;
  }

  public static ProgressDialogFragment showLoadingDialogWithIconAndCancelable(
      FragmentManager fragmentManager,
      @DrawableRes int resId, CharSequence message, boolean cancelable) {
    ProgressDialogFragment progressDialogFragment = showLoadingDialog(fragmentManager);
    progressDialogFragment.setIconResource(resId);
    progressDialogFragment.setMessage(message);
    progressDialogFragment.setCancelable(cancelable);
    return progressDialogFragment;
  }


  public static ProgressDialogFragment createUntaggedLoadingDialog(FragmentManager fm,
      boolean cancelable) {
    return createLoadingDialog(fm, null, cancelable);
  }


  public static ProgressDialogFragment createLoadingDialog(final FragmentManager fm, String tag,
      boolean cancelable) {
    // Defaults are icon -1, the tag passed in (null for untagged dialogs) and a fixed waiting
    // message; showDialog runs before setCancelable, so cancelability is applied to an
    // already-shown dialog.
    ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
    dialogFragment.setIconResource(-1);
    dialogFragment.setDialogTag(tag);
    dialogFragment.setMessage("请稍后...");
    dialogFragment.showDialog(fm);
    dialogFragment.setCancelable(cancelable);
    return dialogFragment;
  }


  /**
   * 关闭对话框
   *
   * @param tag dialog tag
   */
  public static void dismissDialogIfExist(Activity activity, String tag) {

    // A null or finishing activity is skipped silently, with no log entry.
    if (activity == null || activity.isFinishing()) {
      return;
    }

    Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
    // Only a BaseDialogFragment under the tag is dismissed; any other fragment with that tag is
    // left in place and logged as not existing.
    if (dialog != null && dialog instanceof BaseDialogFragment) {
      LogService.getInstance().debugWithTag(TAG, "dismissDialogIfExist: dismiss dialog.");
      ((BaseDialogFragment) dialog).dismissAllowingStateLoss();
    } else {
      LogService.getInstance().debugWithTag(TAG, "dismissDialogIfExist: dialog not exist.");
    }
  }

  public static void setViewEnabledRecursive(View view, boolean enabled, boolean recursive) {
    if (view == null) {
      return;
    }

    // The view itself always changes; children are visited depth-first only when recursive is
    // true.
    view.setEnabled(enabled);
    if (recursive && view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        setViewEnabledRecursive(viewGroup.getChildAt(i), enabled, recursive);
      }
    }
  }

  public static void scaleImageToFit(ImageView view) {
    view.setScaleType(ImageView.ScaleType.MATRIX);
    Matrix mat = view.getImageMatrix();
    int imageWidth =
        view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    int imageHeight =
        view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    int intrinsicWidth = view.getDrawable().getIntrinsicWidth();
    int intrinsicHeight = view.getDrawable().getIntrinsicHeight();
    // Compares aspect ratios by cross-multiplying and picks the larger scale so the image covers
    // the padded area: a 100x50 drawable in a 200x200 area gives 100*200 > 50*200, so scale is
    // 200/50 = 4 and the image becomes 400x200. With no translation the overflow extends past the
    // right or bottom edge.
    float scale = intrinsicWidth * imageHeight > intrinsicHeight * imageWidth ? (float) imageHeight
        / intrinsicHeight : (float) imageWidth / intrinsicWidth;
    mat.setScale(scale, scale);
    view.setImageMatrix(mat);
  }

  /**
   * 设置view的visibility属性
   */
  public static void setViewVisible(boolean value, View view) {
    if (view == null) {
      return;
    }
    view.setVisibility(value ? View.VISIBLE : View.GONE);
  }


  public static boolean isValidClick(View v) {
    return checkClickInterval(v, MIN_CLICK_DURATION);
  }

  /**
   * 点击事件有效性检查.
   *
   * @return 点击是否有效
   */
  public static boolean checkClickInterval(View v, long minInterval) {
    boolean valid;
    long curClickTime = SystemClock.elapsedRealtime();
    Object lastClickTimeObject = v.getTag(R.id.tag_view_click_valid);
    // The tag holds the last accepted click time, boxed by setTag; rejected clicks do not refresh
    // it, so with minInterval 800 after an accepted click at 1000, clicks at 1700 and 1800 are
    // rejected and one at 1801 is accepted.
    if (lastClickTimeObject != null && curClickTime - (long) lastClickTimeObject <= minInterval) {
      valid = false;
    } else {
      valid = true;
    }
    if (valid) {
      v.setTag(R.id.tag_view_click_valid, curClickTime);
    }

    return valid;

  }

  public static Bitmap captureScreenshotBitmap(final Activity activity) {

    if (activity == null) {
      return null;
    }

    try {
      View root = activity.getWindow().getDecorView();
      if (root == null) {
        LogService.getInstance().debugWithTag(TAG, "getDrawingCache failed.");
        return null;
      }

      Matrix matrix = new Matrix();
      matrix.postScale(0.5f, 0.5f);
      // Full-size ARGB_8888 bitmap, four bytes per pixel; a zero width or height makes
      // createBitmap throw, which the catch turns into null.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Measuring with EXACTLY specs at the current size and laying out at the current position
      // makes the view draw at the bitmap's dimensions.
      root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
      root.layout((int) root.getX(),
          (int) root.getY(), (int) root.getX() + root.getMeasuredWidth(),
          (int) root.getY() + root.getMeasuredHeight());
      root.draw(canvas);
      LogService.getInstance()
          .infoWithTag(TAG, "Screenshot size=" + bitmap.getByteCount());
      return bitmap;

    } catch (Throwable t) {
      LogService.getInstance()
          .debugWithTag(TAG, "getScreenshotByBitmap fail." + Log.getStackTraceString(t));
      return null;
    }
  }

  public static byte[] captureScreenshotBytes(final Activity activity) {

    if (activity == null) {
      // Every failure path returns an array, empty here, never null.
      return new byte[0];
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    View root = null;
    try {
      root = activity.getWindow().getDecorView();
      // The drawing cache must be enabled before getDrawingCache can return a bitmap; the finally
      // block turns it off and frees it whether or not capture succeeds.
      root.setDrawingCacheEnabled(true);
      Bitmap bitmap = root.getDrawingCache();
      if (bitmap != null) {
        Matrix matrix = new Matrix();
        // Halves both dimensions, a quarter of the pixels, then JPEG at quality 20 keeps the
        // upload small.
        matrix.postScale(0.5f, 0.5f);
        Bitmap scaledBitmap = Bitmap
            .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
        scaledBitmap.recycle();
      } else {
        LogService.getInstance().debugWithTag(TAG, "getDrawingCache failed.");
      }

    } catch (Throwable t) {
      LogService.getInstance().debugWithTag(TAG, "getScreenshot fail." + Log.getStackTraceString(t));
    } finally {
      if (root != null) {
        root.setDrawingCacheEnabled(false);
        root.destroyDrawingCache();
      }
    }

    LogService.getInstance()
        .infoWithTag(TAG, "Screenshot size=" + outputStream.size());
    // When the cache is null, nothing is written and the result is an empty array.
    return outputStream.toByteArray();

  }


  // sp to px
  public static int spToPx(float spValues) {
    // Like dpToPx this truncates, unlike spToPxWithContext which rounds with + 0.5f.
    return (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_SP, spValues, Resources.getSystem().getDisplayMetrics());
  }

  // 获取屏幕宽度
  public static int getScreenWidth(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  // 按context的scaledDensity将sp转为px
  public static int spToPxWithContext(Context context, float spValue) {
    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * scaledDensity + 0.5f);
  }

  public static void playEntranceAnimation(View target) {
    AnimatorSet animatorSet = new AnimatorSet();
    // Both animators run together for 300ms: the view slides down from 15px above its resting
    // position while fading from invisible to opaque.
    animatorSet.setDuration(300).playTogether(
        ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -15F, 0F),
        ObjectAnimator.ofFloat(target, View.ALPHA, 0F, 1F));
    animatorSet.start();
  }

  public static int getStatusBarHeight(Context context) {
    // Measures only while the cache holds no positive value and an Activity is available;
    // otherwise returns the cached value, which is 0 if nothing was measured. A top of 0, as
    // before layout, leaves the cache empty so a later call measures again.
    if (statusBarHeight <= 0 && context instanceof Activity) {
      Rect frame = new Rect();
      ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      statusBarHeight = frame.top;
    }

    return statusBarHeight;
  }
}
