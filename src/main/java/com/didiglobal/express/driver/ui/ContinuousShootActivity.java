/*
 * Captures a series of photos into a thumbnail strip and returns the saved file paths to the
 * caller. Each capture reaching onPhotoCaptured is center-cropped by the zoom factor for display
 * and added to bitmaps on the UI thread. The uncropped capture is written to a JPEG on a
 * background executor, and the outcome is posted back to the UI thread, which updates filePaths,
 * savedPaths and shotCount or appends to failMessages. Deleting a thumbnail drops its path through
 * savedPaths. The shutter checks shotCount plus pendingSaves against photoLimit, and the complete
 * button packs paths, counts and failure text into the result intent.
 */
package com.didiglobal.express.driver.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.didi.hummerx.comp.lib.baidu.utils.FastNaviUpdateUtils;
import com.didi.nb_camera.NormalCameraBuilder;
import com.didi.nb_camera.base.ThreadUtils;
import com.didi.nb_camera.custom.CustomCameraActivity;
import com.didi.nb_camera.utils.CameraUtils;
import com.didi.nb_camera.utils.FileUtil;
import com.didi.nb_camera.utils.SafeUtils;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.adapter.PhotoItemsAdapter;
import com.didiglobal.express.driver.ui.widget.ZoomableFrameLayout;
import com.didiglobal.express.driver.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description 连拍页面
 */
public class ContinuousShootActivity extends CustomCameraActivity {

    public static final String TAG = "ContinuousShootActivity";
    /**
     * Passed to setResult when the complete button returns data, so the caller can tell this
     * result apart.
     */
    public static final int RESULT_CODE = 1111;

    /**
     * Most recent displayed capture, cropped or not; onDestroy recycles it unless it is the same
     * object still being written.
     */
    public Bitmap lastBitmap;
    public FrameLayout closeLayout;
    public TextView completeButton;
    public TextView shotHintView;
    public View previewLayout;
    public ImageView previewImage;

    public PhotoItemsAdapter adapter;
    public RecyclerView imageRecyclerView;
    public ImageView takePhotoButton;
    public String pageTitle = "";
    public String pageDesc = ""; // 列表关联展示的描述
    /**
     * Counts only photos whose write succeeded while their thumbnail was still present; it drops
     * again when such a thumbnail is deleted.
     */
    public int shotCount = 0; // 已拍个数
    public int photoLimit; // 最大张数限制
    /**
     * Paths are appended in the order write results reach the UI thread.
     */
    public ArrayList<String> filePaths = new ArrayList<>(); // 照片保存成功的地址
    public ArrayList<String> failMessages = new ArrayList<>(); // 照片保存失败的原因
    /**
     * Holds one entry per thumbnail, including ones whose save failed or is still pending; its
     * size drives the hint and the returned shotCount.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>(); // 照片bitmap合集，用于和adapter交互展示的
    /**
     * Keyed by the displayed bitmap, so a deletion from the strip can find and remove its file
     * path.
     */
    private final HashMap<Bitmap, String> savedPaths = new HashMap<>(); // 缩略图对应的保存地址
    /**
     * Raised when a thumbnail is added and lowered when its write succeeds or fails; both changes
     * run on the UI thread.
     */
    private int pendingSaves = 0; // 保存中的张数
    /**
     * Guards the raw capture while its JPEG is encoded, so onDestroy does not recycle a bitmap
     * that is still being written.
     */
    private final AtomicReference<Bitmap> savingBitmap = new AtomicReference<>(); // 正在写入文件的原图

    public boolean flashOn = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_continuous_shoot;
    }

    /**
     * Shows a zoom-matched crop, restarts the preview at once, and saves the full uncropped
     * capture in the background.
     */
    @Override
    public void onPhotoCaptured(Bitmap bitmap) {
        // 处理缩放后的 Bitmap
        ZoomableFrameLayout zoomableLayout = findViewById(R.id.fl_camera_container);
        Bitmap resultBitmap = null;
        if (zoomableLayout != null) {
            float scaleFactor = zoomableLayout.getScaleFactor();
            if (scaleFactor > 1.0f) {
                try {
                    // 获取原始 Bitmap 的宽度和高度
                    int originalWidth = bitmap.getWidth();
                    int originalHeight = bitmap.getHeight();

                    // 计算裁剪区域
                    int cropWidth = (int) (originalWidth / scaleFactor);
                    int cropHeight = (int) (originalHeight / scaleFactor);

                    // 裁剪 Bitmap
                    resultBitmap = Bitmap.createBitmap(bitmap,
                            (originalWidth - cropWidth) / 2,
                            (originalHeight - cropHeight) / 2,
                            cropWidth,
                            cropHeight);
                } catch (OutOfMemoryError | Exception e) {
                    LogService.getInstance().warnWithTag(TAG, "Bitmap cropping failed" + android.util.Log.getStackTraceString(e));
                    resultBitmap = bitmap; // 裁剪失败，使用原图
                }
            } else {
                resultBitmap = bitmap; // 缩放比例小于等于1，无需裁剪
            }
        } else {
            resultBitmap = bitmap; // 找不到容器，使用原图
        }

        // Set before the background write is queued, so onDestroy already sees it.
        savingBitmap.set(bitmap);
        lastBitmap = resultBitmap;
        final Bitmap finalResultBitmap = resultBitmap;

        // Strip, counter and adapter are changed only on the UI thread, the same thread the click
        // handlers run on.
        runOnUiThread(() -> {
            bitmaps.add(finalResultBitmap);
            pendingSaves++;
            adapter.setPhotos(bitmaps);
            imageRecyclerView.setVisibility(View.VISIBLE);
            updateShotHint();
        });
        // 恢复相机预览，允许拍摄下一张
        getCameraApi().startPreview();
        // 将拍摄的原图保存到文件
        ThreadUtils.bgThreadExecutor.execute(() -> {
            SafeUtils.runSafely(() -> {
                String imgPath = FileUtil.createPhotoPath();
                // The inherited imagePath takes each new path; with several writes in flight, the
                // last one to reach this line wins.
                this.imagePath = imgPath;
                CameraUtils.saveBitmapAsJpeg(imgPath, bitmap);
                runOnUiThread(() -> {
                    pendingSaves--;
                    // If the thumbnail was deleted before the write finished, the file stays on
                    // disk but is not recorded, returned or counted.
                    if (bitmaps.contains(finalResultBitmap)) {
                        savedPaths.put(finalResultBitmap, imgPath);
                        filePaths.add(imgPath);
                        shotCount++;
                    }
                });
            }, e -> { // catch 文件保存失败
                runOnUiThread(() -> {
                    pendingSaves--;
                    // Clamped so a removed thumbnail reports idx=0 rather than -1.
                    int idx = Math.max(bitmaps.indexOf(finalResultBitmap), 0);
                    failMessages.add("idx="+idx+" reason=write_failed " + e.getMessage());
                    TraceHelper.reportSavePhotoError(e.getMessage());
                    LogService.getInstance().info(TAG, "连拍保存图片失败 idx=" + idx);
                    onCameraException(e);
                });
            });
            // Clears the slot only if it still holds this capture, so a newer capture stored
            // meanwhile stays guarded.
            savingBitmap.compareAndSet(bitmap, null);
        });
    }

    /**
     * Counts thumbnails, not saved files. Example: 3 thumbnails, limit 9, pageDesc "Front" gives
     * "Front\n已拍3/9张".
     */
    public final void updateShotHint() {
        if (shotHintView == null) {
            return;
        }
        String shotText = "已拍" + bitmaps.size() + "/" + photoLimit + "张";
        if (TextUtils.isEmpty(pageDesc)) {
            shotHintView.setText(shotText);
        } else {
            shotHintView.setText(pageDesc + "\n" + shotText);
        }
    }

    /**
     * Ignores recycled bitmaps and layouts that lack the preview views.
     */
    public final void showPreview(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || previewLayout == null || previewImage == null) {
            return;
        }
        previewImage.setImageBitmap(bitmap);
        previewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Back first closes an open preview; only a second press leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            hidePreview();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置使用普通相机
        cameraBuilder = NormalCameraBuilder.create().setReportEnabled(false);
        
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which triggers the finish below.
        photoLimit = getIntent().getIntExtra(ExPhoto.PHOTO_LIMIT, 0);
        pageTitle = getIntent().getStringExtra(ExPhoto.PHOTO_TITLE);
        if (pageTitle == null) {
            pageTitle = "";
        }
        pageDesc = getIntent().getStringExtra(ExPhoto.PHOTO_DESC);
        if (pageDesc == null) {
            pageDesc = "";
        }
        // finish() does not end this method, so the views below are still wired up.
        if (photoLimit == 0) { // 唤起参数强依赖
            ToastUtils.show(this, "参数为空");
            finish();
        }
        takePhotoButton = findViewById(R.id.iv_takePhoto);
        ImageView iv_flash = findViewById(R.id.iv_flash);
        completeButton = findViewById(R.id.tv_complete);
        shotHintView = findViewById(R.id.tv_shot_hint);
        TextView pageTitleView = findViewById(R.id.tv_page_title);
        if (pageTitleView != null) {
            pageTitleView.setText(pageTitle);
        }
        imageRecyclerView = findViewById(R.id.rv_image);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {@Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 10 px on each side gives 20 px between neighbouring thumbnails.
            outRect.left = outRect.right = 10;
        }});
        imageRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (adapter == null) {
            adapter = new PhotoItemsAdapter(this, bitmaps);
        }
        // Saved paths are matched to thumbnails through savedPaths.
        adapter.setDeleteClickListener((position) -> { // 删除对应下标的bitmap
            Bitmap removed = bitmaps.get(position);
            bitmaps.remove(position);
            String removedPath = savedPaths.remove(removed);
            if (removedPath != null) {
                filePaths.remove(removedPath);
                shotCount--;
            }
            adapter.setPhotos(bitmaps);
            updateShotHint();
        });
        adapter.setPhotoClickListener(this::showPreview);
        imageRecyclerView.setAdapter(adapter);
        updateShotHint();
        
        previewLayout = findViewById(R.id.fl_photo_preview);
        previewImage = findViewById(R.id.iv_photo_preview);
        if (previewLayout != null) {
            previewLayout.setOnClickListener(v -> hidePreview());
        }
        if (previewImage != null) {
            previewImage.setOnClickListener(v -> hidePreview());
        }
        View previewCloseView = findViewById(R.id.tv_photo_preview_close);
        if (previewCloseView != null) {
            previewCloseView.setOnClickListener(v -> hidePreview());
        }
        closeLayout = findViewById(R.id.fl_close);

        takePhotoButton.setOnClickListener(v -> {
            if (FastNaviUpdateUtils.isMediumThrottled()) {
                return;
            }
            // The limit is checked against saved and still-saving photos, not against thumbnails.
            if (shotCount + pendingSaves < photoLimit) {
                getCameraApi().takePicture();
            } else {
                ToastUtils.show(this, "当前拍摄张数已达上限" + photoLimit + "张");
            }
        });
        completeButton.setOnClickListener(v -> { // 处理结果返回逻辑
            Intent intent = new Intent();
            // With no thumbnails, the page closes without calling setResult.
            if (bitmaps.isEmpty()) {
                finish();
                return;
            }
            // Local count of thumbnails, including failed and pending ones; subtracting
            // saveSuccessCount gives how many have no recorded path.
            int shotCount = bitmaps.size();
            int saveSuccessCount = filePaths.size();
            String failMsg = TextUtils.join(" ;; ", failMessages);
            // Paths are sent as a JSON array string; failure messages are joined with " ;; ".
            intent.putExtra("filePaths", JSON.toJSONString(filePaths));
            intent.putExtra("shotCount", shotCount);
            intent.putExtra("saveSuccessCount", saveSuccessCount);
            intent.putExtra("failMsg", failMsg);
            setResult(ContinuousShootActivity.RESULT_CODE, intent);
            finish();
        });
        closeLayout.setOnClickListener(v -> {
            finish();
            return;
        });

        iv_flash.setOnClickListener(v -> {
            flashOn = !flashOn;
            if (getCameraApi() != null) {
                getCameraApi().setFlashEnabled(flashOn);
            }
            if (flashOn) {
                iv_flash.setImageResource(R.drawable.icon_flash_lamp_open);
            } else {
                iv_flash.setImageResource(R.drawable.icon_flash_lamp_close);
            }
        });
    }

    @Override
    public void onDestroy() {
        hidePreview();
        super.onDestroy();
        // Skips recycling while lastBitmap is the raw capture still being written, as happens when
        // no crop was made; other thumbnails are not recycled here.
        if (lastBitmap != null && !lastBitmap.isRecycled() && lastBitmap != savingBitmap.get()) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
    }

    /**
     * Also clears the image, so the hidden preview keeps no reference to the bitmap.
     */
    public final void hidePreview() {
        if (previewLayout == null) {
            return;
        }
        previewLayout.setVisibility(View.GONE);
        if (previewImage != null) {
            previewImage.setImageBitmap(null);
        }
    }

}
