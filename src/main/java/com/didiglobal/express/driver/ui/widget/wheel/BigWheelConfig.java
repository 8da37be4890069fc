/*
 * Holds the settings for one sector of the wheel drawn by BigWheelView: its sweep angle, fill
 * color, drawing style, font color, text and optional image. Setters fill it in and the view reads
 * it back through the getters and the style checks while drawing.
 */
package com.didiglobal.express.driver.ui.widget.wheel;

import android.graphics.Bitmap;

public class BigWheelConfig {

    /**
     * 绘制一张图和一段文字
     */
    public static final int TYPE_IMAGE_TEXT = 0;

    /**
     * 绘制一段竖直文本
     */
    public static final int TYPE_TEXT = 1;

    /**
     * 角度(此次为相对于0°的相对角度）
     * 比如：0+45+45
     * 实际角度应为 0+0+45
     */
    public float angle;

    /**
     * 背景颜色
     */
    public int backgroundColor;

    /**
     * 绘制样式（图文或纯文字）
     */
    public int style;

    /**
     * 字体颜色
     */
    public String fontColor;

    /**
     * 文字内容
     */
    public String content;

    /**
     * 图片
     */
    public Bitmap image;

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * True only for a strictly positive angle. A zero or negative angle fails this check, and that
     * makes BigWheelView.isConfigValid reject the whole list.
     */
    public boolean hasAngle() {
        return !(angle <= 0f);
    }

    public float getAngle() {
        return angle;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getContent() {
        return content;
    }

    public String getFontColor() {
        return fontColor;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getStyle() {
        return style;
    }

    /**
     * The style field starts at 0, so a config whose style was never set counts as image-and-text,
     * not text.
     */
    public boolean isTextStyle() {
        return style == TYPE_TEXT;
    }

    public boolean isImageTextStyle() {
        return style == TYPE_IMAGE_TEXT;
    }
}
