/*
 * Guides a driver through photographing a vehicle from one or more positions and returns a map
 * from each position to a saved JPEG path. Intent extras give the car type, the watermark text and
 * the ordered list of positions. refreshPhotoUi picks the current position and button text, and
 * calls showCarPhotoGuide to set the title, the spoken tip and the example images. Tapping the
 * shoot button triggers takePicture, and the frame is shown by onPhotoCaptured. Retake restarts
 * the preview. Next snapshots finalViewLayout, saves it on a background thread and advances the
 * shared counters at once. When the save for the last position completes, the activity sets result
 * code 111 and finishes.
 */
package com.didiglobal.express.driver.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.didi.hummerx.comp.lib.ttssound.media.TTSManager;
import com.didi.nb_camera.base.ThreadUtils;
import com.didi.nb_camera.custom.CustomCameraActivity;
import com.didi.nb_camera.custom.CustomCameraView;
import com.didi.nb_camera.utils.CameraUtils;
import com.didi.nb_camera.utils.FileUtil;
import com.didi.nb_camera.utils.SafeUtils;
import com.didi.nb_camera.utils.TextUtils;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车辆拍照相机
 */
public class ShootCustomCameraActivity extends CustomCameraActivity {

    public static final String TAG = "ShootCustomCameraActivity";

    public View finalViewLayout;//最终的布局
    public View previewLayout;//预览背景View，不包含字控件，比如取景框，拍摄按钮
    public ImageView previewImage;//预览背景图片View，不包含字控件，比如取景框，拍摄按钮
    public CustomCameraView cameraView;//自定义相机view，包含取景框，拍摄按钮
    public ConstraintLayout takePhotoLayout;//立即拍照布局
    public TextView takePhotoText;//立即拍照
    public TextView takePhotoAgainText;//重拍
    public TextView nextPhotoText;//下一步
    public TextView titleText;//标题
    public TextView subTitleText;// 子标题
    public ImageView exampleImage;// 拍摄示例
    public ImageView transparentImage;  // 半透明示例
    public ImageView hornImage;// 重复播放提示音
    public ImageView closeImage;// 关闭
    public TextView addressText;//地址文本框
    public TextView watermarkText;//水印
    /**
     * Holds only the latest capture; each shot replaces it, and onDestroy recycles whatever is
     * left.
     */
    public Bitmap previewBitmap;//预览图片

    public String carType;
    public String watermark;
    /**
     * The list order is the shooting order. Entries other than "front", "back", "leftBack" and
     * "rightBack" leave the previous title, tip and images in place.
     */
    public ArrayList<String> photoPositions;

    /**
     * photoIndex is the zero-based index into photoPositions, and photoCount is the one-based
     * number shown on the button. Both are incremented together in the next handler, so photoCount
     * stays photoIndex + 1.
     */
    public int photoIndex = 0;
    public int photoCount = 1;
    public boolean multiPhoto;//是否拍摄多张
    public String currentPosition;//当前拍摄的位置
    public String currentTip;//当前拍摄指南提示音

    /**
     * Keyed by position name, so a position listed twice keeps only the path saved last. Entries
     * are written from the background save task.
     */
    public HashMap<String, String> photoUrlMap = new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_shoot_custom_camera;
    }

    @Override
    public void onPhotoCaptured(Bitmap bitmap) {
        // The bitmap is kept so onDestroy can recycle it. The preview views stay visible until
        // retake or next hides them.
        previewBitmap = bitmap;
        previewLayout.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bitmap);
    }


    /**
     * subscript indexes photoPositions. Both text views get the watermark even when the method
     * returns early for a missing car type or list. In multi mode an index past the end changes
     * nothing: with 3 positions, the third next passes 3, so the screen stays as it is while the
     * last save finishes. In single mode the position comes from initPhotoPositions and the button
     * shows no counter; in multi mode it shows, for example, (2/3).
     */
    public final void refreshPhotoUi(int subscript) {
        watermarkText.setText(watermark);
        addressText.setText(watermark);
        if (TextUtils.isEmpty(carType) || ListUtil.isEmpty(photoPositions)) {
            return;
        }
        if (multiPhoto) {
            if (subscript < photoPositions.size()) {
                currentPosition = photoPositions.get(subscript);
                takePhotoLayout.setVisibility(View.VISIBLE);
                takePhotoAgainText.setVisibility(View.GONE);
                nextPhotoText.setVisibility(View.GONE);
                takePhotoText.setText("立即拍照（" + photoCount + "/" + photoPositions.size() + ")");
                showCarPhotoGuide(carType, currentPosition);
            }
        } else {
            takePhotoLayout.setVisibility(View.VISIBLE);
            takePhotoAgainText.setVisibility(View.GONE);
            nextPhotoText.setVisibility(View.GONE);
            takePhotoText.setText("立即拍照");
            showCarPhotoGuide(carType, currentPosition);
        }
    }

    /**
     * Null or empty text is skipped; otherwise a new TTSManager speaks it at level 0 on every
     * call.
     */
    public final void speakText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        new TTSManager(this).playByLevel(text, 0);
    }

    /**
     * The first switch sets the spoken tip and title from the position. The second chooses the
     * example and overlay images by car type and then position. The front images are shared by all
     * three types, and an unknown type or position leaves the images unchanged.
     */
    public final void showCarPhotoGuide(String carType, String position) {
        subTitleText.setText("要求车贴和车牌号清晰无遮挡");
        switch (position) {
            case "front":
                currentTip = "请拍摄车辆正前面位置照片，注意号牌清晰无遮挡，并将车辆置于取景框内";
                titleText.setText("请拍摄车辆正前面");
                break;
            case "back":
                currentTip = "请拍摄车辆背面位置照片，注意号牌清晰无遮挡，并将车辆置于取景框内";
                titleText.setText("请拍摄车辆背面");
                break;
            case "leftBack":
                currentTip = "请拍摄车辆左后位置照片，注意号牌清晰无遮挡，并将车辆置于取景框内";
                titleText.setText("请拍摄车辆左后45°");
                break;
            case "rightBack":
                currentTip = "请拍摄车辆右后位置照片，注意号牌清晰无遮挡，并将车辆置于取景框内";
                titleText.setText("请拍摄车辆右后45°");
                break;
        }
        switch (carType) {
            case "flatbed":
                switch (position) {
                    case "front":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.front));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.front_trans));
                        break;
                    case "back":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.flatbed_back));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.flatbed_back_trans));
                        break;
                    case "leftBack":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.flatbed_leftback));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.flatbed_leftback_trans));
                        break;
                    case "rightBack":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.flatbed_rightback));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.flatbed_rightback_trans));
                        break;
                }
                break;

            case "truck":
                switch (position) {
                    case "front":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.front));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.front_trans));
                        break;
                    case "back":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.truck_back));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.truck_back_trans));
                        break;
                    case "leftBack":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.truck_leftback));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.truck_leftback_trans));
                        break;
                    case "rightBack":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.truck_rightback));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.truck_rightback_trans));
                        break;
                }
                break;
            case "minivan":
                switch (position) {
                    case "front":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.front));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.front_trans));
                        break;
                    case "back":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.minivan_back));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.minivan_back_trans));
                        break;
                    case "leftBack":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.minivan_leftback));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.minivan_leftback_trans));
                        break;
                    case "rightBack":
                        exampleImage.setImageDrawable(getResources().getDrawable(R.mipmap.minivan_rightback));
                        transparentImage.setImageDrawable(getResources().getDrawable(R.mipmap.minivan_rightback_trans));
                        break;
                }
                break;
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        carType = getIntent().getStringExtra(ExPhoto.CAR_TYPE);
        watermark = getIntent().getStringExtra(ExPhoto.WATER_MARK);
        photoPositions = getIntent().getStringArrayListExtra(ExPhoto.PHOTO_POSITION);

        // finish() does not end onCreate, so the rest still runs with the missing values, and
        // refreshPhotoUi returns early when the type or list is empty.
        if (TextUtils.isEmpty(carType) || TextUtils.isEmpty(watermark) || ListUtil.isEmpty(photoPositions)) {
            ToastUtils.show(this, "参数为空");
            finish();
        }
        // Must precede refreshPhotoUi, which relies on currentPosition and multiPhoto in single
        // mode.
        initPhotoPositions();

        takePhotoLayout = findViewById(R.id.take_photo);            //拍摄按钮布局
        takePhotoAgainText = findViewById(R.id.take_photo_again);   //重拍按钮文字
        nextPhotoText = findViewById(R.id.next_photo);              //下一步按钮文字
        takePhotoText = findViewById(R.id.tv_take_photo);           //立即拍照文字
        titleText = findViewById(R.id.tv_title);                    //标题文字
        subTitleText = findViewById(R.id.tv_sub_title);             //子标题文字
        exampleImage = findViewById(R.id.iv_example);               // 拍摄示例图片
        transparentImage = findViewById(R.id.iv_trans);             // 半透明示例图片
        hornImage = findViewById(R.id.iv_horn);                     //重复播放图标
        closeImage = findViewById(R.id.iv_close);                   //关闭按钮

        previewImage = findViewById(R.id.iv_preview);               //背景预览
        previewLayout = findViewById(R.id.rl_preview);              //预览图片根布局
        finalViewLayout = findViewById(R.id.rl_final_view);         //最终保存的布局
        addressText = findViewById(R.id.text_address);              //地址文字
        watermarkText = findViewById(R.id.text_watermark);          //水印
        cameraView = findViewById(R.id.custom_camera_view);         //取景框

        refreshPhotoUi(0);
        // Relies on refreshPhotoUi having just set currentTip through showCarPhotoGuide.
        speakText(currentTip);

        // Counters are not touched, so the same position is shot again.
        takePhotoAgainText.setOnClickListener(v -> {
            getCameraApi().startPreview();
            previewLayout.setVisibility(View.GONE);
            takePhotoLayout.setVisibility(View.VISIBLE);
            takePhotoAgainText.setVisibility(View.GONE);
            nextPhotoText.setVisibility(View.GONE);

        });

        // The captured frame arrives later through onPhotoCaptured. On the last position the next
        // button's label switches to the finish text; with 3 positions that happens when
        // photoCount is 3.
        takePhotoLayout.setOnClickListener(v -> {
            getCameraApi().takePicture();
            takePhotoLayout.setVisibility(View.GONE);
            takePhotoAgainText.setVisibility(View.VISIBLE);
            nextPhotoText.setVisibility(View.VISIBLE);
            if (photoCount == photoPositions.size()) {
                nextPhotoText.setText("完成");
            }
        });

        // The snapshot is taken on the UI thread before the views below are reset, and only the
        // disk write runs on the background executor.
        nextPhotoText.setOnClickListener(v -> {

            // The save runs on a background thread while the UI below moves to the next position
            // straight away.
            //待保存到本地的布局
            Bitmap bitmap = CameraUtils.captureViewBitmap(finalViewLayout);
            // Copied before photoIndex is pre-incremented below, so the background task keys the
            // right position: on the first tap savedIndex is 0 while photoIndex already becomes 1.
            int savedIndex = photoIndex;
            ThreadUtils.bgThreadExecutor.execute(() ->
                    SafeUtils.runSafely(() -> {
                        // imagePath is an inherited field and is overwritten by each save; the map
                        // keeps every path.
                        imagePath = FileUtil.createPhotoPath();
                        CameraUtils.saveBitmapAsJpeg(imagePath, bitmap);
                        String position = photoPositions.get(savedIndex);
                        photoUrlMap.put(position, imagePath);
                        // Only the save for the last position builds the result, putting the map
                        // as JSON under "callback" and as the map itself under "drnCallback".
                        if (savedIndex + 1 == photoPositions.size()) {
                            Intent intent = new Intent();
                            intent.putExtra("callback", JSON.toJSONString(photoUrlMap));
                            intent.putExtra("drnCallback", photoUrlMap);
                            setResult(111, intent);
                            finish();
                        }
                    }, throwable -> {
                        TraceHelper.reportSavePhotoError(throwable.getMessage());
                        LogService.getInstance().infoWithTag(TAG, "保存图片失败");
                        onCameraException(throwable);
                    })
            );

            // Resets the buttons for the next position and advances both counters; the
            // pre-increment hands refreshPhotoUi the new index.
            previewLayout.setVisibility(View.GONE);
            takePhotoLayout.setVisibility(View.VISIBLE);
            takePhotoAgainText.setVisibility(View.GONE);
            nextPhotoText.setVisibility(View.GONE);
            photoCount++;
            refreshPhotoUi(++photoIndex);
            getCameraApi().startPreview();
        });

        closeImage.setOnClickListener(v -> {
            // Closes without setting a result, so paths already saved are not returned.
            finish();
        });

        hornImage.setOnClickListener(v -> {
            // Replays the tip for the position currently shown.
            speakText(currentTip);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the last capture is recycled; earlier ones were replaced in onPhotoCaptured.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * Starts at the first position; more than one entry turns on multi mode with the counter in
     * the button text.
     */
    public final void initPhotoPositions() {
        if (ListUtil.isEmpty(photoPositions)) {
            return;
        }
        currentPosition = photoPositions.get(0);
        if (photoPositions.size() == 1) {
            multiPhoto = false;
        } else if (photoPositions.size() > 1) {
            multiPhoto = true;
        }
    }

}
