/*
 * Shows a guide screen for the car face check, with orange-highlighted instructions, from which
 * the user either opens the live capture screen or picks an album picture that goes on to a
 * confirmation screen. onCreate reads guideResult, which onParseIntent takes from the extra that
 * start puts in. The picker, confirmation and capture screens are started with request codes 4, 2
 * and 3. onActivityResult turns their results into a DiCarFaceResult code given to
 * finishWithResult.
 */
package com.didichuxing.carface.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.util.ToastHelper;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.carface.R;
import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.carface.report.LogReport;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DiCarFaceGuideActivity extends DiCarFaceBaseActivity implements View.OnClickListener {
    public static final String RESULT_PARAM_KEY = "result_param";

    public static void start(Context context, GuideResult guideResult) {
        Intent intent = new Intent(context, DiCarFaceGuideActivity.class);
        intent.putExtra(RESULT_PARAM_KEY, guideResult);
        // The context passed in need not be an Activity, so the screen is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Extra key that tells DiCarFaceActivity it was opened from this guide page; it is sent with
     * the capture request in onClick.
     */
    public final String sourceParam = "source_param";

    public View exitButton;
    public TextView titleText;
    public TextView detailText;
    public TextView detailGuideTitle;
    public TextView detailGuideDetail;
    public TextView pictureUploadGuide;
    public TextView captureConfirm;

    public GuideResult guideResult;

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_carface_preguide_page;
    }

    @Override
    public void onParseIntent(Intent intent) {
        super.onParseIntent(intent);
        if (intent != null) {
            // Stays null if the extra is absent, and onCreate and showUploadDialog then read
            // fields of a null guideResult.
            this.guideResult = (GuideResult) intent.getSerializableExtra(RESULT_PARAM_KEY);
        }
    }

    //橙色高亮
    public final SpannableStringBuilder highlightReplacements(String template, String[] placeholders, String[] replacements) {
        // Replaces every occurrence of each placeholder with the replacement at the same index and
        // colours the inserted text orange, so replacements needs at least as many entries as
        // placeholders.
        SpannableStringBuilder spannable = new SpannableStringBuilder(template);

        // 遍历每个占位符和替换值
        for (int i = 0; i < placeholders.length; i++) {
            String placeholder = placeholders[i];
            String replacement = replacements[i];

            // 替换占位符
            int start;
            // Searches from the start again after each replacement, so all occurrences are found
            // even though earlier edits shift the offsets. For example, "{DISTANCE}" at index 5
            // (length 10) becomes "1.5米" and is coloured over 5..9.
            while ((start = spannable.toString().indexOf(placeholder)) != -1) {
                int end = start + placeholder.length();
                spannable.replace(start, end, replacement);

                // 设置新文本的颜色
                // 计算新文本的结束点
                int replacementEnd = start + replacement.length();
                // The span covers only the new text; exclusive ends keep the colour from spreading
                // onto later inserts next to it.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7E33")), start, replacementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Formats the template with insertValue and colours the inserted value. Its position is taken
     * from where "%1$s" sits in the template, which matches the formatted text when nothing before
     * the placeholder changes length on formatting. For example, "Use %1$s now" with "车牌" gives
     * start 4, end 6.
     */
    public final SpannableString formatColoredText(String colorHex, String formatTemplate, String insertValue) {
        // 按模板格式化字符串
        String formattedText = String.format(formatTemplate, insertValue);

        // 创建一个 SpannableString 以支持富文本
        SpannableString spannable = new SpannableString(formattedText);

        // 设置颜色
        int start = formatTemplate.indexOf("%1$s");  // 占位符索引

        // A null insertValue prints as "null" but gives an empty span, because end equals start.
        int end = start + (insertValue != null ? insertValue.length() : 0); // 计算长度
        int color = Color.parseColor(colorHex); // 解析颜色值

        // 应用颜色到特定区域
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public final void startImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 4 is what onActivityResult matches to take the picked image.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4);
    }

    // 上传对话框
    public final void showUploadDialog(){
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.upload_pic_dialog, null);
        dialog.setContentView(view);

        TextView detailText1 = view.findViewById(R.id.detail_text1);
        String text = getResources().getString(R.string.dcf_carface_guide_pic_detail_1);

        // White-listed users always get a fixed highlight; for others the text is set only when
        // post.angle is present, else the layout's own text stays.
        if (guideResult.whiteUser) {
            String highlightText = "车头或车尾";
            detailText1.setText(formatColoredText("#FF7E33",text, highlightText));
        } else {
            if(guideResult.post != null && !TextUtils.isEmpty(guideResult.post.angle)){
                detailText1.setText(formatColoredText("#FF7E33", text, guideResult.post.angle));
            }
        }

        TextView detailText2 = view.findViewById(R.id.detail_text2);
        String highlightText2 = "车牌";
        text = getResources().getString(R.string.dcf_carface_guide_pic_detail_2);
        detailText2.setText(formatColoredText("#FF7E33", text, highlightText2));

        TextView detailText3 = view.findViewById(R.id.detail_text3);
        String highlightText3 = "车牌车标";
        text = getResources().getString(R.string.dcf_carface_guide_pic_detail_3);
        detailText3.setText(formatColoredText("#FF7E33", text, highlightText3));

        ImageView correctPic = view.findViewById(R.id.guide_page_correct_pic);
        ImageView incompletePlatePic = view.findViewById(R.id.carplate_incompleted);
        ImageView blurPlatePic = view.findViewById(R.id.carplate_blur);
        ImageView overlappedPlatePic = view.findViewById(R.id.carplate_overLaped);
        correctPic.setImageResource(R.drawable.carface_head_correct_pic);
        incompletePlatePic.setImageResource(R.drawable.carface_head_incompleted);
        blurPlatePic.setImageResource(R.drawable.carface_head_blur);
        overlappedPlatePic.setImageResource(R.drawable.carface_head_overlaped);

        TextView confirm = view.findViewById(R.id.carface_upload_pic_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the picker opens, so it is not left showing
                // behind the chooser.
                LogReport.getInstance().report("64");
                dialog.dismiss();
                startImagePicker();
            }
        });

        dialog.show();
    }

    // 启动图片确认界面
    public final void openPicConfirm(Uri uri) {
        Intent intent = new Intent(this, DiCarFacePicConfirmActivity.class);
        // The Uri is sent as a string, and the confirmation screen gets it under the "picUri" key.
        intent.putExtra("picUri", uri.toString());
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri moves on to the confirmation screen; a
        // cancelled pick does nothing.
        if(requestCode == 4 && resultCode == RESULT_OK && data != null && data.getData()!= null){
            LogReport.getInstance().report("65");
            openPicConfirm(data.getData());
        }else if(requestCode == 2 && resultCode == 3){
            if(data != null){
                VerifyResult verifyResult = (VerifyResult)data.getSerializableExtra("verifyResult");
                if(verifyResult != null && verifyResult.success){
                    finishWithResult(DiCarFaceResult.create(0));
                } else{
                    finishWithResult(DiCarFaceResult.create(103));
                }
            }else{
                finishWithResult(DiCarFaceResult.create(103));
            }
        }else if(requestCode == 3 && resultCode == 5){
            finishWithResult(DiCarFaceResult.create(102));
        }else if(requestCode == 3 && resultCode == 8){
            finishWithResult(DiCarFaceResult.create(103));
        }else if(requestCode == 3 && resultCode == 4){
            finishWithResult(DiCarFaceResult.create(0));
        }else if(requestCode == 2 && resultCode == 6){
            ToastHelper.showLongWaring(this, "图片体积过大，请重新选择图片");
        }

    }
    @Override
    public void onClick(View v) {
        // Shared handler for the three clickable views, told apart by view id.
        int id = v.getId();
        if (id == R.id.carface_picture_upload_guide) {
            LogReport.getInstance().report("63");
            showUploadDialog();
        } else if (id == R.id.carface_capture_confirm) {
            LogReport.getInstance().report("61");
            Intent intent = new Intent(getApplicationContext(), DiCarFaceActivity.class);
            intent.putExtra(RESULT_PARAM_KEY,guideResult);
            intent.putExtra(sourceParam, "guidePage");
            // Request code 3 matches the capture branches in onActivityResult; the same
            // guideResult is passed on under RESULT_PARAM_KEY.
            startActivityForResult(intent, 3);
        } else if (id == R.id.guide_page_exit) {
            // Exiting from the guide gives 102, the same code as capture result 5.
            finishWithResult(DiCarFaceResult.create(102));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pictureUploadGuide = findViewById(R.id.carface_picture_upload_guide);
        titleText = findViewById(R.id.guide_page_title);
        detailText = findViewById(R.id.guide_page_detail);
        detailGuideTitle = findViewById(R.id.guide_page_detail_guide_title);
        detailGuideDetail = findViewById(R.id.guide_page_detail_guide_detail);
        captureConfirm = findViewById(R.id.carface_capture_confirm);
        exitButton = findViewById(R.id.guide_page_exit);
        // Only the exit button gets its listener here; the upload entry and the capture button are
        // wired near the end of onCreate.
        exitButton.setOnClickListener(this::onClick);

        // The upload entry is filled in and made visible only when the album switch is on;
        // otherwise it keeps the layout's own visibility.
        if(guideResult.albumUploadSwitch){
            LogReport.getInstance().report("62");
            String text = getResources().getString(R.string.dcf_carface_picture_guide);
            String highlightText = "图片上传";
            pictureUploadGuide.setText(formatColoredText("#FF7E33", text, highlightText));
            pictureUploadGuide.setVisibility(View.VISIBLE);
        }

        // Define the template with placeholders
        String template = getResources().getString(R.string.dcf_carface_guide_detail);

        String[] placeholders = {
                "{DOUBLEFLASH}",
                "{DISTANCE}",
                "{CAPTURE}"
        };

        // 替换的文本
        String[] replacements = {
                "双闪",
                "1.5米",
                "实时拍摄"
        };

        // Each of the three placeholders in the detail template is replaced and highlighted in
        // orange.
        SpannableStringBuilder coloredText = highlightReplacements(template, placeholders, replacements);

        // SPANNABLE buffer type keeps the colour spans when the text is set.
        detailGuideDetail.setText(coloredText, TextView.BufferType.SPANNABLE);

        String text = getResources().getString(R.string.dcf_carface_guide_page_title);
        titleText.setText(text);

        text = getResources().getString(R.string.dcf_carface_guide_page_requirement);
        detailText.setText(text);

        text = getResources().getString(R.string.dcf_carface_guide_page_requirement_title);
        detailGuideTitle.setText(text);

        // The listener is attached even when the upload entry was not made visible; in that case
        // it can only be clicked if the layout itself shows it.
        pictureUploadGuide.setOnClickListener(this::onClick);
        captureConfirm.setOnClickListener(this::onClick);

        LogReport.getInstance().report("60");
    }
}
