/*
 * Shows a photo picked from the album, checks its size, compresses it into JPEG bytes and, once
 * the user confirms, sends those bytes encrypted in a verification request. onParseIntent reads
 * the extras, including the picture Uri. onContentReady then runs initView, which checks the size,
 * displays the picture and fills picBytes through compressPicture. The confirm button leads to
 * uploadConfirmedPic and then requestVerify, whose callback finishes with result code 3. Result
 * code 6 means the file was too large, and 7 means the user chose to retake the photo.
 */
package com.didichuxing.carface.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.R;
import com.didichuxing.carface.http.HttpRequester;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片确认页面
 */
public class DiCarFacePicConfirmActivity extends DiCarFaceBaseActivity {

    /**
     * 相册中最大值，单位M
     **/
    private static final long ALBUM_MAX_SIZE = 8;
    /**
     * 压缩参考值，单位M
     **/
    private static final long COMMON_MAX_SIZE = 5;
    /**
     * 压缩参考值，单位M
     **/
    private static final long COMMON_MAX_SIZE1 = 10;
    
    public TextView sampleTipView;

    /**
     * 从相册里选取的照片
     */
    public Uri picUri;
    /**
     * JPEG bytes made by compressPicture in initView and sent by uploadConfirmedPic; stays null if
     * opening or decoding the picture threw IOException.
     */
    public byte[] picBytes;

    public String flashWarningText;
    public String detectVideo;
    public String firstSecondsVideo;
    public int mark;
    public String extraInfo;
    public String coordinate;
    public String plateCoordinate;

 
    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pic_confirm_layout2;
    }

    @Override
    public void onParseIntent(Intent intent) {
        flashWarningText = intent.getStringExtra("flashWarningText");
        detectVideo = intent.getStringExtra("detectVideo");
        firstSecondsVideo = intent.getStringExtra("firstSecondsVideo");
        // -2 is the value used when the caller put no "mark" extra.
        mark = intent.getIntExtra("mark", -2);
        extraInfo = intent.getStringExtra("extra");
        coordinate = intent.getStringExtra("coordinate");
        plateCoordinate = intent.getStringExtra("plateCoordinate");
        String picPath = intent.getStringExtra("picUri");
        // Uri.parse throws NullPointerException on null, so callers must always supply the
        // "picUri" extra.
        picUri = Uri.parse(picPath);
    }

    /**
     * 返回人脸提交等待的loading
     */
    @Override
    public int getLoadingTextResId() {
        return R.string.dcf_car_face_loading;
    }

    @Override
    public void onContentReady() {
        // The base class runs first, and only then does initView look up views by id and wire the
        // buttons.
        super.onContentReady();
        initView();
    }

    public int picSource;

    public byte[] eyePicData;
    public byte[] actionPicData;
    public byte[] mouthPicData;
    public byte[] bestPicData;


    /**
     * Formats the template with plateText and colours just the substituted part. The start index
     * is taken from the unformatted template, so it is right only when nothing before "%1$s"
     * changes length when formatted. Example: the template "Need %1$s here" with a four-character
     * plateText gives start 5 and end 9. A template without "%1$s" gives start -1, which setSpan
     * rejects.
     */
    private SpannableString buildColoredTip(String color,String sample, String plateText) {
        String formattedText = String.format(sample,plateText);
        SpannableString sp = new SpannableString(formattedText);
        int start = sample.indexOf("%1$s");
        int end = start;
        if (plateText != null) end += plateText.length();
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

/** 最终验证完提交  **/
    private void uploadConfirmedPic() {
        // Stays null when extraInfo is empty or is not valid JSON; requestVerify then builds a
        // fresh object, so "ddfp" is sent only when the caller's extra parsed.
        JSONObject extraInfoEnc = null;
        try {
            if (!TextUtils.isEmpty(extraInfo)) {
                extraInfoEnc = new JSONObject(extraInfo);
                extraInfoEnc.put("ddfp", WsgSecInfo.getDdfp());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        // Only the compressed album picture goes in as the best picture, with source 3; the other
        // image and video arguments are null.
        requestVerify(null, null, picBytes,
                0, null, null, null, null, 3, "相册上传逻辑",
                extraInfoEnc, new AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult data, int code, String message) {
                        // Event "10" records the outcome; the message is added only when a
                        // response body exists.
                        Map<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("mode", "4");
                        if (data != null) {
                            eventInfo.put("code", code);
                            eventInfo.put("message", data.message);
                        } else {
                            eventInfo.put("code", code);
                        }
                        LogReport.getInstance().report("10", eventInfo);
                        hideLoading();
                        // The response can arrive after the activity has begun closing; returning
                        // here avoids setting a result on an activity that is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("verifyResult", data);
                        // Success and failure both use result code 3; only success attaches the
                        // VerifyResult under "verifyResult".
                        setResult(3, intent);
                        finish();

                    }

                    @Override
                    public void onFailure(int httpCode, String message) {
                        Map<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("mode", "4");
                        eventInfo.put("code", httpCode);
                        LogReport.getInstance().report("10", eventInfo);
                        hideLoading();
                        if (isFinishing()) {
                            return;
                        }
                        // No intent data on failure, so the caller sees code 3 without a
                        // "verifyResult" extra.
                        setResult(3);
                        finish();
                    }
                });
    }

    private void initView() {
        Map<String, Object> anlyunBegin = new HashMap<>();
        anlyunBegin.put("mode", "4");
        // Event "66" marks that the album confirm page opened, with mode "4" as on every event
        // this page reports.
        LogReport.getInstance().report("66", anlyunBegin);

        ImageView headPic = (ImageView) findViewById(R.id.confirm_photo);
        TextView tipView = (TextView) findViewById(R.id.tv_confirm_pic_sample_tips);

        String tipTemplate = getResources().getString(R.string.dcf_car_sample_pic_tips);
        final String highlightColor = "#FF7E33";

        final String plateText = "车牌清晰";

        tipView.setText(buildColoredTip(highlightColor,tipTemplate, plateText));
        try {
            // Files over the album limit are not displayed; result 6 tells the caller the picture
            // was rejected for size.
            if (isFileSizeAllowed(picUri)) {
                headPic.setImageURI(picUri);
            } else {
                setResult(6);
                finish();
            }
            // Compression runs after the size branch in both cases, reading the picture a second
            // time through a new descriptor.
            picBytes = compressPicture(picUri);
        } catch (IOException e) {
            LogUtils.logStackTrace(e);
        }
        // Reports event "53" and then starts the upload of picBytes.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {//最后上传
            @Override
            public void onClick(View v) {
                Map<String,Object> eventInfo = new HashMap<>();
                eventInfo.put("mode","4");
                LogReport.getInstance().report("53",eventInfo);
                uploadConfirmedPic();
            }
        });
        // Reports event "52" and returns result 7 without uploading, so the caller can capture
        // again.
        findViewById(R.id.btn_recapture).setOnClickListener(new View.OnClickListener() {//重新拍摄
            @Override
            public void onClick(View v) {
                Map<String,Object> eventInfo = new HashMap<>();
                eventInfo.put("mode","4");
                LogReport.getInstance().report("52",eventInfo);
                setResult(7);
                finish();
            }
        });
    }

    /**
     * 检查图片大小是否不超过相册上限，并上报大小
     */
    public final boolean isFileSizeAllowed(Uri picUri) throws IOException {
        // Size comes from the descriptor's stat size, divided by 1024*1024 with integer division.
        // A file of 8.9 MB therefore counts as 8 and passes. An unknown size of -1 becomes 0 and
        // also passes.
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(picUri, "r");
        long fileSizeInMB = parcelFileDescriptor.getStatSize() / (1024 * 1024);
        parcelFileDescriptor.close();
        // Event "67" reports an oversized file and "68" an accepted one, both with the
        // whole-megabyte size.
        if (fileSizeInMB > ALBUM_MAX_SIZE) {
            Map<String, Object> map = new HashMap<>();
            map.put("fileSizeInMB", fileSizeInMB);
            LogReport.getInstance().report("67", map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("fileSizeInMB", fileSizeInMB);
            LogReport.getInstance().report("68", map);
        }
        return fileSizeInMB <= ALBUM_MAX_SIZE;
    }

    /**
     * 图片压缩
     */
    public final byte[] compressPicture(Uri picUri) throws IOException {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(picUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        // The same whole-megabyte size picks the decode scale. Under 1 MB the picture is decoded
        // at full size. From 1 to 5 MB inSampleSize is 2, from 6 to 10 it is 4, and above 10 it is
        // 6. Example: a 7 MB file falls in the second range, so each dimension is quartered and
        // one sixteenth of the pixels are kept. BitmapFactory rounds inSampleSize down to a power
        // of two, so 6 behaves like 4.
        long fileSizeInMB = parcelFileDescriptor.getStatSize() / (1024 * 1024);
        if (fileSizeInMB >= 1 && fileSizeInMB <= COMMON_MAX_SIZE) {
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, sampleOptions);
        } else if (fileSizeInMB > COMMON_MAX_SIZE && fileSizeInMB <= COMMON_MAX_SIZE1) {
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, sampleOptions);
        } else if (fileSizeInMB > COMMON_MAX_SIZE1) {
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = 6;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, sampleOptions);
        } else {
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        }
        parcelFileDescriptor.close();
        // decodeFileDescriptor returns null for data it cannot decode; turning that into
        // IOException lets initView log it and leave picBytes null.
        if (bitmap == null) {
            throw new IOException("Unable to decode picture");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 50 shrinks the upload further on top of the downsampling.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] picData = baos.toByteArray();
        // The bitmap is no longer needed once its bytes are copied, so its pixel memory is freed
        // here rather than waiting for garbage collection.
        if (!bitmap.isRecycled()) bitmap.recycle();
        return picData;
    }

    public void requestVerify(
            String videoToken,
            String spNumber,
            byte[] bestPic,
            int syncPayWay,
            byte[] eye,
            byte[] mouth,
            byte[] action,
            String plate,
            int source,
            String coinfirmUploadType,
            JSONObject extraInfo,
            final AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> callback) {
        // Empty strings are sent when the manager or its parameters are not available.
        String sessionId = "";
        String token = "";
        if (DiCarFaceManage.getInstance() != null && DiCarFaceManage.getInstance().getParameters() != null) {
            DiCarFaceParameters parameters = DiCarFaceManage.getInstance().getParameters();
            sessionId = parameters.getSessionId();
            token = parameters.getToken();
        }
        // A new key is made for each request. The picture is encrypted with it, and the key
        // itself, encrypted by Encrypter.encryptKey, travels inside extraInfo under "sc". If the
        // put fails, the request still goes out without "sc".
        byte[] ek = Encrypter.generateKey();
        try {
            if (extraInfo == null) {
                extraInfo = new JSONObject();
            }
            extraInfo.put("sc", Encrypter.encryptKey(ek));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the coordinate field, not a parameter. The best picture becomes an in-memory part
        // named "bestPic.jpg", or no part at all when bestPic is null. The callback receives the
        // response unchanged.
        HttpRequester.getInstance(this).getRequester().verifyWithVideo(
                sessionId,
                token,
                null,
                bestPic == null ? null : new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(bestPic, ek), "bestPic.jpg"),
                syncPayWay,
                null,
                null,
                null,
                null,
                null,
                coordinate,
                plate,
                source,
                coinfirmUploadType, extraInfo.toString(), HttpUtils.getParams(),
                callback);
    }

}
