/*
 * Burns a red bold text marker into a copy of an image on disk and saves it as a sibling JPEG
 * whose name has "_water" inserted before the extension. The text wraps into lines as wide as the
 * image minus two margins and is stacked upward from the bottom-left corner. The new path is
 * returned on success; a missing file or any exception returns the input path unchanged, so
 * callers can always use the result.
 */
package com.didiglobal.express.driver.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.Log;

import com.didiglobal.express.driver.service.log.LogService;

import java.io.File;
import java.io.FileOutputStream;

public class WaterMarkerTool {

    /**
     * 添加水印
     *
     * @param originalImagePath 原始图片路径
     */
    public static String addWatermark(String originalImagePath,String marker){

        try {
            LogService.getInstance().infoWithTag("WaterMarkerTool", "originalImagePath||" + originalImagePath);
            if (!new File(originalImagePath).exists()){
                LogService.getInstance().errorWithTag("WaterMarkerTool", "originalImagePath file is empty");
                return originalImagePath;
            }

            // 读取原始图片
            Bitmap originalBitmap = BitmapFactory.decodeFile(originalImagePath);
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            // 创建一个Config类型是ARGB_8888的新Bitmap对象
            Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 创建一个新的Canvas，并指定bitmap
            Canvas canvas = new Canvas(resultBitmap);
            // 将原始图片画到Canvas上
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            // 设置自定义Paint，用于设置各种效果
            int leftMargin = DensityUtil.INSTANCE.dpIntToPx(10);
            // The same pixel value from dpIntToPx(10) serves as left and right margin and, below,
            // as the text size.
            int beEditTextWidth = width - leftMargin*2;
            TextPaint wmpaint = new TextPaint();
            //设置文本颜色
            wmpaint.setColor(Color.rgb(255,0, 0));
            //设置文本加粗
            wmpaint.setFakeBoldText(true);
            //抗锯齿，防止在图片上放大时模糊。
            wmpaint.setAntiAlias(true);
            wmpaint.setSubpixelText(true);
            wmpaint.setTextSize(leftMargin);


            //估算需要的行数
            int lineNum = (int)Math.ceil(wmpaint.measureText(marker) / (beEditTextWidth)) + 1;
            int start = 0;
            int length = marker.length();
            // 保证的文本底部全部在视图中
            float textOffsetY = Math.max(leftMargin, height - leftMargin - lineNum * wmpaint.getFontSpacing());
            for (int i = 0; i < lineNum; i++) {
                //根据当前paint需要绘制的文本的宽度，以及对应breakText返回的是能够追加的字符素个数。
                int count = wmpaint.breakText(marker, start, length, true, beEditTextWidth, null);
                canvas.drawText(marker, start, start + count, leftMargin, textOffsetY, wmpaint);
                // 向下增加高度
                textOffsetY += wmpaint.getFontSpacing();
                start += count;
            }
            File originalFile = new File(originalImagePath);
            // 获取原始图片名称
            String originalImageName = originalFile.getName();
            int dotIndex = originalImageName.lastIndexOf('.');
            // With no dot the suffix goes at the end: "a.jpg" becomes "a_water.jpg" and "a"
            // becomes "a_water".
            if (dotIndex < 0) {
                dotIndex = originalImageName.length();
            }
            String newName =
                    originalImageName.substring(0, dotIndex) + "_water" + originalImageName.substring(dotIndex);
            // 保存带有水印的图片
            String watermarkedImagePath =
                    originalFile.getParent() + "/" + newName;
            FileOutputStream fos = new FileOutputStream(watermarkedImagePath);
            // Always JPEG at quality 80, whatever the original format or extension.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            LogService.getInstance().infoWithTag("WaterMarkerTool", "watermarkedImagePath||" + watermarkedImagePath);
            return watermarkedImagePath;

        }catch (Exception e){
            LogService.getInstance().infoWithTag("WaterMarkerTool", "add marker fail||"+ Log.getStackTraceString(e));
            return originalImagePath;
        }

    }
}
