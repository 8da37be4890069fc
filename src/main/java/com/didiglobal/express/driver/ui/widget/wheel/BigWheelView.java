/*
 * Draws a circular prize wheel as a square custom view. onMeasure picks the side length, the
 * radius and a bounding rectangle centred on the origin. onDraw moves the canvas origin to the
 * view centre and walks the config list: each entry becomes a pie sector whose start angle begins
 * at the top and grows by each entry's angle. Each sector then gets either arc text plus an
 * outward-facing icon, or a column of stacked letters, and an outer border ring is drawn last. The
 * paints exist only after refresh has run, and mAngle is shared state that onDraw sets per sector
 * before calling the drawing helpers.
 */
package com.didiglobal.express.driver.ui.widget.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didiglobal.express.driver.utils.UIUtils;

import java.util.List;

/**
 * 大转盘
 */
public class BigWheelView extends View {

    public Context mContext;

    /**
     * 圆的外接矩形范围
     */
    public RectF mRange;

    /**
     * 单个扇形的角度
     */
    public float mAngle;

    /**
     * 圆的半径
     */
    public int mRadius;

    /**
     * 视图尺寸（宽高）
     */
    public int mSize;

    public Paint mPaint;
    public Paint mBorderPaint;
    public Paint mArcPaint;
    public Paint mLetterPaint;

    /**
     * 默认的文字大小
     */
    public float mDefaultTextSize;

    public float mTextSize;

    public final int COLOR_ORANGE = Color.parseColor("#FF8100");
    public final int COLOR_YELLOW = Color.parseColor("#FFCD0C");
    public final int COLOR_RED = Color.parseColor("#FF1010");

    /**
     * Field initialisers run after super(context), so getContext() is already usable here; this is
     * 4dp in pixels, used as the border stroke width and to shrink the radius.
     */
    public final float BORDER_BOLD = UIUtils.dpToPxByDensity(getContext(), 4.0);

    public List<BigWheelConfig> mViewConfig;

    public BigWheelView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 1sp对应的像素值
     */
    private float getScale() {
        // setTextSize(float) takes sp units, so reading the size back gives pixels per sp; a new
        // TextView is built on every call.
        TextView tr = new TextView(mContext);
        tr.setTextSize(1);
        return tr.getTextSize();
    }

    /**
     * 旋转图片，过大时进行缩小
     */
    public final Bitmap rotateAndScale(Bitmap bitmap, float degree) {
        // A null bitmap or a non-positive angle comes back unchanged, without rotation or scaling.
        if (bitmap == null || degree <= 0) {
            return bitmap;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap resultBitmap;

        Matrix matrix = new Matrix();
        //顺时针旋转degree度
        matrix.postRotate(degree);

        // Rotating by an angle that is not a multiple of 90 makes the result the bounding box of
        // the rotated image, so it can be larger than the source.
        resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // The scale comes from the unrotated width and height and is applied to the rotated
        // bitmap, keeping its aspect ratio. For example, 160x100 gives scale min(0.5, 0.8) = 0.5,
        // so the icon content becomes 80x50.
        int res = 80;

        if (width > res || height > res) {
            //只对过大的图片进行缩小
            float scale = Math.min(res / (float) width, res / (float) height);
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, (int) (resultBitmap.getWidth() * scale),
                    (int) (resultBitmap.getHeight() * scale), true);
        }

        return resultBitmap;
    }

    /**
     * 绘制堆叠型文案
     */
    public final void drawStackedText(float fromAngle, String text, Canvas mCanvas, String fontColor) {

        // An empty or null text draws nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Path path = new Path();
        //添加弧形区域
        path.addArc(mRange, fromAngle, mAngle);
        int color = TextUtils.isEmpty(fontColor) ? COLOR_YELLOW : Color.parseColor(fontColor);
        mArcPaint.setColor(color);
        Paint.FontMetrics metrics = mArcPaint.getFontMetrics();
        // The line height is computed as descent minus ascent, because ascent is negative; letter
        // i is pushed (i + 1) line heights below the arc, so the letters form a column running
        // from the rim toward the centre.
        float distance = -metrics.ascent + metrics.descent;

        for (int i = 0; i < text.length(); i++) {
            //截取字符，在Path上绘制文字
            String letter = text.substring(i, i + 1);
            mCanvas.drawTextOnPath(letter, path, 0, distance * (i + 1), mArcPaint);
        }
    }

    public final void drawSector(int color, float fromAngle, Canvas mCanvas) {
        // 绘制圆弧
        mLetterPaint.setColor(color);
        // With useCenter set to true the arc is closed through the origin, giving a filled wedge;
        // mAngle must already hold this sector's sweep.
        mCanvas.drawArc(mRange, fromAngle, mAngle, true, mLetterPaint);
    }

    public final void init(Context context) {
        mContext = context;

        this.setBackgroundColor(Color.TRANSPARENT);
        mRange = new RectF();
    }

    /**
     * 绘制图标并进行旋转
     */
    public final void drawIcon(Bitmap bitmap, float fromAngle, Canvas mCanvas) {
        if (bitmap == null) {
            return;
        }

        //平分角度后绘制图片 并作旋转
        float centerAngle = fromAngle + (mAngle / 2);

        // The icon centre lies on the sector bisector at two thirds of the radius; for example,
        // with radius 240 and a 60 degree first sector the bisector is at -60 degrees, so dx = 240
        // * 0.5 / 1.5 = 80 and dy is about -138.6.
        float hA = (float) Math.toRadians(centerAngle);
        // x = r*cos(angle)
        float dx = (float) mRadius * (float) Math.cos(hA) / 1.5f;
        // y = r*sin(angle)
        float dy = (float) mRadius * (float) Math.sin(hA) / 1.5f;

        //顺时针旋转图片 并对图片进行缩放
        bitmap = rotateAndScale(bitmap, fromAngle + (mAngle / 2) + 90f);

        // The destination rectangle is 1.6 times the processed bitmap, so an 80x50 icon is drawn
        // at 128x80 around (dx, dy).
        int width = (int) (bitmap.getWidth() * 1.6f);
        int height = (int) (bitmap.getHeight() * 1.6f);

        RectF bitmapRectF = new RectF(dx - width / 2f, dy - height / 2f, dx + width / 2f,
                dy + height / 2f);

        mCanvas.drawBitmap(bitmap, null, bitmapRectF, null);
    }

    /**
     * 绘制外圈边框
     */
    public final void drawCenter(Canvas canvas) {
        // The stroke straddles the circle, and onMeasure subtracts half the border width from the
        // radius so the outer half stays inside the view.
        canvas.drawCircle(0, 0, mRadius, mBorderPaint);
    }

    public final void initPaints(String strokeColor) {
        // Each paint is created only once, so only the first strokeColor passed in ever colours
        // the border.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setLetterSpacing(0.4f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (mArcPaint == null) {
            mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mArcPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The text size is read from mDefaultTextSize when this paint is created, which is why
            // refresh sets that value before calling here.
            mArcPaint.setTextSize(mDefaultTextSize);
            mArcPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (mLetterPaint == null) {
            mLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLetterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mLetterPaint.setDither(true);
        }

        if (mBorderPaint == null) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            //绘制边框
            mBorderPaint.setStrokeWidth(BORDER_BOLD);
            // An unparseable stroke colour falls back to orange instead of propagating.
            try {
                int color = TextUtils.isEmpty(strokeColor) ? COLOR_ORANGE : Color.parseColor(strokeColor);
                mBorderPaint.setColor(color);
            } catch (Exception ex) {
                mBorderPaint.setColor(COLOR_ORANGE);
            }
        }
    }

    /**
     * 检测list中配置合理
     */
    public final boolean isConfigValid() {
        // The config is rejected when the list is null or empty, or when any entry is null or has
        // no angle.
        if (mViewConfig == null || mViewConfig.isEmpty()) {
            return false;
        }

        for (BigWheelConfig config : mViewConfig) {
            if (config == null) {
                return false;
            }

            if (!config.hasAngle()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 绘制圆弧文字
     */
    public final void drawArcText(float sAngle, String content, Canvas mCanvas, String fontColor) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The text is 12sp, or 10sp when the content is longer than four characters.
        mTextSize = getScale() * 12;
        if (content.length() > 4) {
            mTextSize = getScale() * 10f;
        }

        mPaint.setTextSize(mTextSize);
        int color = TextUtils.isEmpty(fontColor) ? COLOR_RED : Color.parseColor(fontColor);
        mPaint.setColor(color);

        // 获取跑道
        Path path = new Path();
        // 添加弧形区域
        path.addArc(mRange, sAngle, mAngle);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        float offsetY = UIUtils.dpToPxByDensity(mContext, 5.0);
        // The baseline sits one full line height plus 5dp below the arc, which puts the text
        // inside the wheel.
        float baselineOffset = lineHeight + offsetY;

        mCanvas.drawTextOnPath(content, path, 0, baselineOffset, mPaint);
    }

    /**
     * 刷新view
     */
    public void refresh(String strokeColor) {

        isConfigValid();

        // This is computed once as 16sp and then kept for later refreshes.
        if (mDefaultTextSize <= 0) {
            mDefaultTextSize = getScale() * 16f;
        }

        initPaints(strokeColor);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isConfigValid()) {
            return;
        }

        // Moving the origin to the centre matches mRange, which onMeasure sets symmetric around
        // (0, 0).
        float offset = mSize / 2f;

        //平移画布 为圆心
        canvas.translate(offset, offset);

        float drawAngle = mViewConfig.get(0).getAngle();//起始角度（真实角度）
        // Canvas angles start at 3 o'clock and increase clockwise, so -90 puts the first sector at
        // 12 o'clock; with angles 60 and 120 the sectors start at -90 and -30.
        float startAngle = -90;//处理后的真实角度，减去了偏移量

        //显示子区域
        for (BigWheelConfig config : mViewConfig) {

            drawAngle = config.getAngle();
            // Every drawing helper reads mAngle, so it has to be updated before any of them runs.
            mAngle = drawAngle;//扇形的角度

            //真实坐标
            float fromAngle = startAngle;

            //绘制圆弧
            drawSector(config.getBackgroundColor(), fromAngle, canvas);

            // The image-and-text style is checked first; an entry matching neither style gets only
            // its coloured sector.
            if (config.isImageTextStyle()) {
                //绘制弧形文字
                drawArcText(fromAngle, config.getContent(), canvas, config.getFontColor());

                //画小图标
                drawIcon(config.getImage(), fromAngle, canvas);
            } else if (config.isTextStyle()) {
                drawStackedText(fromAngle, config.getContent(), canvas, config.getFontColor());
            }

            startAngle += drawAngle; //在累加角度
        }

        //绘制边框
        drawCenter(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 用measureSpec中的规则测量出来的高,宽(保存到内部成员变量上)

        int wModel = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);

        // 根据测量规则测量宽高
        // 已经有精确值了
        if (wModel == MeasureSpec.EXACTLY) {
            // Only the width spec is used, and the same size is applied to both dimensions to keep
            // the view square; AT_MOST caps it at 500px and UNSPECIFIED uses 500px.
            mSize = wSize;
        } else if (wModel == MeasureSpec.AT_MOST) {
            // wrap_content
            mSize = Math.min(500, wSize);
        } else { // UNSPECIFIED
            mSize = 500;
        }

        // The half size uses integer division; for example, with a size of 500 and a 12px border
        // the radius is 250 - 6 = 244.
        mRadius = (int) (mSize / 2 - BORDER_BOLD / 2f);

        setMeasuredDimension(mSize, mSize);

        // 范围
        mRange.set(-mRadius, -mRadius, mRadius, mRadius);
    }

    public void setViewConfig(List<BigWheelConfig> config) {
        this.mViewConfig = config;
    }
}
