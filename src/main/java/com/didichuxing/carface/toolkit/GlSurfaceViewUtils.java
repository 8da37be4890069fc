/*
 * Sizes and places a GLSurfaceView so the camera preview fills the screen width at the camera's
 * aspect ratio, shifted up by the guide page's vertical offset. It then converts the mask
 * rectangle into preview-pixel margins for an IDetectRect listener. alignPreview posts a Runnable
 * that reposts itself until the mask and the preview size are known. It then gets the top margin
 * from computeMarginTop, applies width, height and margin to the layout params, and hands the
 * geometry to notifyDetectRect. The applied margin is also kept in the static marginTop, which
 * each completed alignment overwrites.
 */
package com.didichuxing.carface.toolkit;

import android.app.Activity;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.view.MaskView;
import com.didichuxing.dfbasesdk.camera.ICamera;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;

public class GlSurfaceViewUtils {

    /**
     * Top margin set by the most recent completed alignPreview run; it stays 0 until one
     * completes, and every later run overwrites it.
     */
    public static int marginTop;

    /**
     * 根据引导页偏移量计算GLSurfaceView的位置和大小
     */
    public static void alignPreview(final Activity activity, final ICamera camera, final GLSurfaceView glSurfaceView, final MaskView maskView, final GuideResult guideResult, final IDetectRect detectRect) {
        //检测区域通知
        //由于MaskView布局尺寸信息不是立马生效
        //post是为了保证拿到
        glSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = activity;
                if (currentActivity.isFinishing()) {
                    return;
                }
                try {
                    int previewWidth = camera.getPreviewWidth();
                    int previewHeight = camera.getPreviewHeight();
                    Rect maskRect = maskView.getMaskRect();
                    // A zero mask width means MaskView has not been laid out yet, and a zero
                    // preview height would divide by zero below, so the check runs again on the
                    // next UI message.
                    if (maskRect.width() == 0 || previewHeight == 0) {
                        //如果没有准备好则继续递归
                        glSurfaceView.post(this);
                        return;
                    }
                    //基准是屏幕的宽度,高度按照camera的长宽比进行缩放
                    int screenWidth = SystemUtils.getScreenWidth(currentActivity);
                    // The height uses previewWidth over previewHeight, e.g. a 1080 px wide screen
                    // with a 1280x720 preview gives 1080*1280/720 = 1920.
                    int screenHeight = (int) (1.0f * screenWidth * previewWidth / previewHeight);
                    //PS：根据引导页偏移量及屏幕尺寸完成对GLSurfaceView的位置摆放
                    int topMargin = computeMarginTop(maskView, screenHeight, guideResult);
                    marginTop = topMargin;
                    // The parent's layout params must be MarginLayoutParams; a ClassCastException
                    // is caught below like any other failure.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) glSurfaceView.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;
                    layoutParams.topMargin = topMargin;
                    glSurfaceView.setLayoutParams(layoutParams);
                    //检测区域通知
                    int left = (screenWidth - maskRect.width()) / 2;
                    //PS：使用GLSurfaceView呈现的区域做为检测区域
                    notifyDetectRect(left, topMargin, screenWidth, screenHeight, previewWidth, previewHeight, maskView, detectRect);
                } catch (Exception e) {
                    // A failure ends this attempt without reposting, so the view keeps its earlier
                    // layout and no detection region is reported.
                    e.printStackTrace();
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * 计算GLSurfaceView的margintop位置
     *
     * @param maskView    扫描框View
     * @param previewSize 预览高度
     * @param guideResult 引导页的数据引导
     */
    private static int computeMarginTop(MaskView maskView, int previewSize, GuideResult guideResult) {
        Rect maskRect = maskView.getMaskRect();
        // Without guide data the preview top lines up with the mask top.
        if (guideResult == null || guideResult.post == null) {
            return maskRect.top;
        }
        //引导页遮照偏移量
        float guideOffsetY = guideResult.post.offsetY;
        // The offset is a fraction of the preview height, capped so the shift never exceeds the
        // space left beside the mask. For example, preview 1920 and mask height 720 give a cap of
        // 0.625; an offset of 0.2 removes 384 px.
        float maxGuideOffsetY = 1.0f * (previewSize - maskRect.height()) / previewSize;
        if (guideOffsetY > maxGuideOffsetY) {
            guideOffsetY = maxGuideOffsetY;
        }
        //相机顶部应减去的距离
        int minusHeight = (int) (previewSize * guideOffsetY);
        // The result can be negative, e.g. mask top 300 minus 384 gives -84, which pushes the view
        // above its parent's top.
        return maskRect.top - minusHeight;
    }

    /**
     * 通过deltaY将扫描区域参数修正到预览尺寸上
     */
    private static void notifyDetectRect(int left, int deltaY, int screenWidth, int screenHeight, int previewWidth, int previewHeight, MaskView maskView, IDetectRect detectRect) {
        // top becomes the mask's distance from the preview's top edge, and bottom the distance
        // from the mask's bottom to the preview's bottom. right equals left because the caller
        // centres the mask horizontally.
        Rect maskRect = maskView.getMaskRect();
        int right = left;
        int top = maskRect.top - deltaY;
        int bottom = screenHeight - top - maskRect.height();
        // Screen pixels are scaled into preview pixels, horizontally by previewWidth/screenWidth
        // and vertically by previewHeight/screenHeight. For example, left 90 with 1280/1080 gives
        // 106.
        left = (int) (1.0f * left * previewWidth / screenWidth);
        right = (int) (1.0f * right * previewWidth / screenWidth);

        top = (int) (1.0f * top * previewHeight / screenHeight);
        bottom = (int) (1.0f * bottom * previewHeight / screenHeight);
        // With no listener the region is computed but dropped.
        if (detectRect != null) {
            detectRect.onDetectRegion(IDetectRect.DetectRegion.create(left, top, right, bottom));
        }
    }

    /**
     * Receives the detection region once per completed alignPreview run, on the UI thread that ran
     * the posted Runnable.
     */
    public interface IDetectRect {

        void onDetectRegion(@NonNull DetectRegion detectRegion);

        /**
         * Margins in preview pixels from each edge of the preview to the detection area.
         */
        class DetectRegion {
            public int leftMargin;
            public int topMargin;
            public int rightMargin;
            public int bottomMargin;

            public static DetectRegion create(int left, int top, int right, int bottom) {
                DetectRegion detectRegion = new DetectRegion();
                detectRegion.leftMargin = left;
                detectRegion.topMargin = top;
                detectRegion.rightMargin = right;
                detectRegion.bottomMargin = bottom;
                return detectRegion;
            }

            //按 上,下,左,右 的顺序拼接边距
            public String toCoordString() {
                return topMargin + "," + bottomMargin + ","
                        + leftMargin + "," + rightMargin;
            }

            @Override
            public String toString() {
                // Serialises the four public margin fields as JSON through GsonUtils.
                return GsonUtils.toJson(this);
            }
        }
    }

}
