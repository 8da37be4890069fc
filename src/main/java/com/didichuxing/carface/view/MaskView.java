/*
 * Draws a camera overlay: an opaque fill around a framed rectangle, corner marks and an outline on
 * the frame, and a message box. After showMessage it also draws a gradient band that slides down
 * into the frame and a countdown digit under the message. onMeasure works out the frame's size
 * from the view width, the side margins and aspectRatio, and onDraw paints in a fixed order that
 * reads those sizes. The countdown animator's update callback writes animationFraction and
 * countdownValue, then posts a redraw. resetState cancels both animators and clears the flags.
 * Every draw step shares paint and textPaint, so each step sets its own colour, style and size
 * before drawing.
 */
package com.didichuxing.carface.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.didichuxing.carface.R;

/**
 * 自定义相机区域遮罩层View
 */
public class MaskView extends View {

    /**
     * ARGB ints, where the top byte is alpha.
     */
    private static final int MASK_COLOR = 0xcc000000;// 遮罩色（半透明）
    private static final int ANGLE_COLOR = 0xFFFF7E33;// 四周边角色
    private static final int BACKGROUND_COLOR = 0xffffffff;// 背景色
    private static final int HIGHLIGHT_ANGLE_COLOR = 0xFF558CFF;// 四周边角色
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Current colour of the corner marks and outline. It switches to highlightAngleColor when the
     * countdown starts, and resetState sets it back to defaultAngleColor.
     */
    private int angleColor = ANGLE_COLOR;
    private int defaultAngleColor = ANGLE_COLOR;
    private int highlightAngleColor = HIGHLIGHT_ANGLE_COLOR;
    private int textColor = TEXT_COLOR;
    private int maskColor = MASK_COLOR;
    private int backgroundColor = BACKGROUND_COLOR;
    /**
     * Frame width divided by frame height. For example, a 1000 px wide frame gets a height of
     * (int)(1000 / 1.36) = 735 px.
     */
    private float aspectRatio = 1.360F;
    private int columnCount = 8;
    private int rowCount = 6;
    private Paint paint;
    private boolean gridVisible = false;
    /**
     * Set when the countdown starts and cleared only by resetState. It gates drawMask and picks
     * which of the two layouts drawMessage uses.
     */
    private boolean maskVisible;
    private Context context;

    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    private Rect maskRect;
    private Rect clipRect = new Rect();
    private LinearGradient gradientShader;
    private int thinStrokeWidth;
    private int roundHeight;

    private int smallPadding;
    private int padding;
    private int smallTextSize;
    private int textSize;
    private int cornerLength;
    private String text = "";
    private int viewWidth;
    private int viewHeight;
    private int maskWidth;
    private int maskHeight;
    /**
     * Vertical gap between the frame top and the message box while the mask is visible.
     */
    private int textOffset;
    private Paint textPaint;
    private Rect textBounds;
    private RectF textRect;
    private ValueAnimator animator;
    /**
     * Countdown progress from 0 to 1. drawMask turns it into the band's upward offset.
     */
    private float animationFraction;
    private int countdownTextSize;
    /**
     * Seconds left in the countdown, falling linearly from the requested seconds to 0.
     */
    private float countdownValue;
    /**
     * Set in onMeasure as the space left below the frame; no attribute sets it.
     */
    private int marginBottom;
    private Path cornerPath;
    private Path backgroundPath;
    private int marginLeft;
    private int marginRight;
    private int marginTop;

    private int cornerStrokeWidth;// 四周边角笔宽
    private int lineStrokeWidth;// 边缘线笔宽

    public MaskView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Only the constructors that take attributes read XML values. The single-argument one keeps
     * the defaults from init.
     */
    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        readAttributes(attrs);
    }


    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        readAttributes(attrs);
    }

    /**
     * Runs after init, so init's margins and colours act as the fallbacks for attributes that are
     * absent. If an exception occurs, it is printed, and values read before the failure stay set.
     */
    private void readAttributes(AttributeSet attr) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.MaskView);
            aspectRatio = typedArray.getFloat(R.styleable.MaskView_mask_view_aspect_ratio, aspectRatio);
            marginLeft = typedArray.getDimensionPixelSize(R.styleable.MaskView_mask_view_left_margin, marginLeft);
            marginRight = typedArray.getDimensionPixelSize(R.styleable.MaskView_mask_view_right_margin, marginRight);
            marginTop = typedArray.getDimensionPixelSize(R.styleable.MaskView_mast_view_top_margin, marginTop);
            angleColor = typedArray.getColor(R.styleable.MaskView_mask_view_angle_color, angleColor);
            backgroundColor = typedArray.getColor(R.styleable.MaskView_mask_view_background_color, backgroundColor);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts fixed dp sizes to pixels through dip2px, which uses the context the View
     * constructor already stored. If that lookup fails, every size here becomes 0.
     */
    private void init(Context context) {
        this.context = context;
        this.thinStrokeWidth = dip2px(1);
        this.roundHeight = dip2px(4);
        this.smallPadding = dip2px(10);
        this.padding = dip2px(13);
        this.smallTextSize = dip2px(15);
        this.textSize = dip2px(20);
        this.cornerLength = dip2px(25);
        this.textOffset = dip2px(30);
        this.countdownTextSize = dip2px(80);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(angleColor);
        paint.setStrokeWidth(dip2px(5));
        paint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textBounds = new Rect();
        textRect = new RectF();
        cornerPath = new Path();
        backgroundPath = new Path();

        // Default margins in pixels. readAttributes may replace them before the first measure.
        marginLeft = dip2px(17);
        marginRight = dip2px(17);
        marginTop = dip2px(155);

        cornerStrokeWidth = dip2px(5);
        lineStrokeWidth = dip2px(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the background goes first, the frame marks over it, the band over the
        // frame, and the message box and digit last so they stay on top.
        drawBackground(canvas);
        drawCorners(canvas);
        drawMask(canvas);
        drawMessage(canvas);
    }

    /**
     * The band is the frame rectangle moved up by height × (1 − fraction). With a 735 px frame and
     * fraction 0.25, the offset is 551, so only the lowest 184 px of the band overlap the frame.
     * At fraction 1 the band covers the frame exactly.
     */
    private void drawMask(Canvas canvas) {
        if (maskVisible) {
            Rect maskRect = getMaskRect();
            createGradient(maskRect);
            int offset = (int) (maskRect.height() * (1 - animationFraction));

            paint.setColor(maskColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(gradientShader);
            clipRect.set(maskRect.left, maskRect.top - offset, maskRect.right, maskRect.bottom - offset);
            canvas.drawRect(clipRect, paint);
            // The shader is cleared so later fills with the same paint, such as the message box,
            // use a plain colour.
            paint.setShader(null);
        }
    }

    /**
     * Builds a vertical gradient from transparent at the rect top to its end colour at the rect's
     * vertical middle. CLAMP holds the end colour for the lower half. It is built once, and not
     * for an empty rect, so a draw before measurement caches nothing. The coordinates are fixed to
     * the frame, so the moving band shows whatever part of the gradient it overlaps.
     */
    private void createGradient(Rect rect) {
        if (gradientShader == null && !rect.isEmpty()) {
            gradientShader = new LinearGradient(rect.left, rect.top, rect.left,
                    rect.bottom - rect.height() / 2, 0x00000000, Color.parseColor("#E67BA6FF"), Shader.TileMode.CLAMP);
        }
    }

    private void drawProgressBorder(Canvas canvas, RectF rectF) {
        if (progressRunning && outerRect != null && rectF != null) {
            if (!pathInitialized) {
                pathInitialized = true;
                path.reset();
                path.addRoundRect(rectF, roundHeight, roundHeight, Path.Direction.CW);
                pathMeasure.setPath(path, true);
            }

            this.textPaint.setStrokeWidth(thinStrokeWidth);
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.setStrokeJoin(Paint.Join.ROUND);

            float length = pathMeasure.getLength();
            float stop = length * textAnimationFraction;
            segmentPath.reset();
            pathMeasure.getSegment(0, stop, segmentPath, true);
            canvas.drawPath(segmentPath, this.textPaint);
        }

    }

    final Path path = new Path();
    final Path segmentPath = new Path();
    final PathMeasure pathMeasure = new PathMeasure();
    private boolean progressRunning;
    private ValueAnimator textAnimator;
    private float textAnimationFraction;
    boolean pathInitialized = false;

    /**
     * Has two layouts. While the mask is visible, the box sits textOffset below the frame top and
     * the countdown digit goes under it. Otherwise the box is centred in the frame. Nothing is
     * drawn for empty text.
     */
    private void drawMessage(Canvas canvas) {
        if (maskVisible && !TextUtils.isEmpty(text)) {
            this.textPaint.setStrokeJoin(Paint.Join.BEVEL);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(textColor);
            this.textPaint.setTextSize(textSize);
            this.textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Centres the box on the frame's midline with padding on each side. For example, with
            // maskWidth 1000, text width 300 and padding 39, left = marginLeft + 350 − 39 and
            // right = marginLeft + 650 + 39.
            textRect.set(marginLeft + (maskWidth - textBounds.width()) / 2 - padding,
                    marginTop + textOffset, marginLeft + (maskWidth + textBounds.width()) / 2 + padding,
                    marginTop + textBounds.height() + textOffset + padding * 2);

            // If the padded box at full size is wider than the frame, the text is measured again
            // at smallTextSize with smallPadding. The second size is not checked.
            if (textRect.width() > maskWidth) {
                this.textPaint.setTextSize(smallTextSize);
                this.textPaint.getTextBounds(text, 0, text.length(), textBounds);
                textRect.set(marginLeft + (maskWidth - textBounds.width()) / 2 - smallPadding,
                        marginTop + textOffset, marginLeft + (maskWidth + textBounds.width()) / 2 + smallPadding,
                        marginTop + textBounds.height() + textOffset + padding * 2);
            }
            paint.setColor(maskColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(textRect, 20, 20, paint);
            // textPaint is centre-aligned, so x is the frame's midline. The baseline sits one
            // padding plus the text height below the box top.
            canvas.drawText(text, marginLeft + maskWidth / 2,
                    marginTop + textOffset + padding + textBounds.height(), this.textPaint);

            // Compare results of 1 and −1 mean countdownValue > 0 and < 2, so a digit appears only
            // in the last two seconds.
            if (Float.compare(countdownValue, 0) == 1 && Float.compare(countdownValue, 2) == -1) {
                this.textPaint.setStrokeWidth(thinStrokeWidth);
                this.textPaint.setTextSize(countdownTextSize);
                this.textPaint.setStyle(Paint.Style.STROKE);
                this.textPaint.setColor(Color.WHITE);
                this.textPaint.setStrokeJoin(Paint.Join.ROUND);

                // The label is (int)(countdownValue + 1): 1.5 shows "2" and 0.3 shows "1". Alpha
                // is (1 − fraction part) × 255. At 1.99 that is about 2, and it climbs to about
                // 255 as the value nears 1.0, then restarts for the next digit.
                int alpha = (int) ((1 - countdownValue % 1) * 255);//淡出
                this.textPaint.setAlpha(alpha);
                String msg = String.valueOf((int) (countdownValue + 1));
                //背景线
                this.textPaint.getTextBounds(msg, 0, msg.length(), textBounds);
                // The digit is drawn twice at the same spot: first as a thin white stroke, then as
                // a fill. This gives the filled digit an outline.
                canvas.drawText(msg, marginLeft + maskWidth / 2, textRect.bottom + padding + textBounds.height(), this.textPaint);

                //中间字
                this.textPaint.setTextSize(countdownTextSize);
                // setColor replaces the paint's alpha, so the alpha is applied again afterwards.
                this.textPaint.setColor(0xFF2F5498);
                this.textPaint.setAlpha(alpha);
                this.textPaint.setStrokeJoin(Paint.Join.BEVEL);
                this.textPaint.setStyle(Paint.Style.FILL);
                this.textPaint.getTextBounds(msg, 0, msg.length(), textBounds);
                canvas.drawText(msg, marginLeft + maskWidth / 2, textRect.bottom + padding + textBounds.height(), this.textPaint);
            }
        } else if (!TextUtils.isEmpty(text)) {
            this.textPaint.setStrokeJoin(Paint.Join.BEVEL);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(textColor);
            this.textPaint.setTextSize(textSize);
            this.textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Centres the box in the frame both ways, with padding around the measured text.
            textRect.set(marginLeft + (maskWidth - textBounds.width()) / 2 - padding,
                    marginTop + (maskHeight - textBounds.height()) / 2 - padding,
                    marginLeft + (maskWidth + textBounds.width()) / 2 + padding,
                    marginTop + (maskHeight + textBounds.height()) / 2 + padding);
            paint.setColor(maskColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(textRect, 20, 20, paint);
            canvas.drawText(text, marginLeft + maskWidth / 2,
                    marginTop + maskHeight / 2 + textBounds.height() / 2, this.textPaint);
        }
    }


    /**
     * 重置状态
     */
    public void resetState() {
        // Returns the view to its idle look: default corner colour, no band, no countdown, no
        // text. It then cancels both animators and redraws.
        angleColor = defaultAngleColor;
        maskVisible = false;
        pathInitialized = false;
        progressRunning = false;
        text = "";
        gridVisible = false;
        cancelAnimators();
        // postInvalidate can be called from any thread, so resetState can be too.
        postInvalidate();
    }

    private void cancelAnimators() {
        cancelAnimator(animator);
        cancelAnimator(textAnimator);
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Shows msg without starting a countdown. While the mask is hidden it appears centred in the
     * frame.
     */
    public void setMessage(String msg) {
        this.text = msg;
        postInvalidate();
    }

    /**
     * Copies the values into this view's own rects, so later changes to the caller's objects do
     * not affect them.
     */
    public void setRects(RectF outerRect, RectF innerRect) {
        this.innerRect.set(innerRect);
        this.outerRect.set(outerRect);
    }

    /**
     * Starts both the countdown and the border animation. The caller's listener receives the
     * countdown animator's start, end and cancel events.
     */
    public void showMessage(String msg, final int seconds, final AnimatorListenerAdapter listener) {
        this.text = msg;
        startCountdown(seconds, listener);
        startTextAnimation();
    }

    /**
     * Runs a 500 ms linear animation from 0 to 1 that holds progressRunning true while it is
     * running and stores the current value in textAnimationFraction.
     */
    private void startTextAnimation() {
        //启动外圈渐变动画
        if (textAnimator == null) {
            textAnimator = new ValueAnimator();
        }

        // Both animators are reused across calls, so a running one is cancelled before being set
        // up again.
        if (textAnimator.isRunning() || textAnimator.isStarted()) {
            textAnimator.cancel();
        }


        textAnimator.setDuration(500).setFloatValues(0, 1);
        textAnimator.setInterpolator(new LinearInterpolator());
        textAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Old callbacks are removed first, so repeated calls do not stack listeners on the shared
        // animator.
        textAnimator.removeAllUpdateListeners();
        textAnimator.removeAllListeners();
        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                progressRunning = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                progressRunning = true;
            }
        });

        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textAnimationFraction = (float) animation.getAnimatedValue();
            }
        });
        //启动渐变动画

        textAnimator.start();


    }

    /**
     * Animates from 0 to 1 over seconds × 1000 ms. A count of 0 gives a zero duration, and a
     * negative count makes setDuration throw IllegalArgumentException.
     */
    private void startCountdown(final int seconds, AnimatorListenerAdapter listener) {

        if (animator == null) {
            animator = new ValueAnimator();
        }

        if (animator.isRunning() || animator.isStarted()) {
            animator.cancel();
        }


        animator.setDuration(seconds * 1000).setFloatValues(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        if (listener != null) {
            animator.addListener(listener);
        }
        // The flags are set when the animation starts, not when showMessage is called, and nothing
        // clears them at the end. The band and highlight stay until resetState.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                maskVisible = true;
                gridVisible = true;
                angleColor = highlightAngleColor;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: with seconds 3 and an animated value of 0.5, countdownValue = 1.5 and
                // animationFraction = 0.5.
                countdownValue = (1 - (float) animation.getAnimatedValue()) * 1 * seconds;
                animationFraction = (float) animation.getAnimatedValue();
                // This per-frame invalidate is what redraws the view during the countdown.
                postInvalidate();
            }
        });
        //启动渐变动画

        animator.start();
    }

    //画网格
    private void drawGrid(Canvas canvas) {
        if (gridVisible) {
            int dWidth = maskWidth / (columnCount + 1);
            int leftStartX = marginLeft + dWidth;
            int startY = marginTop;
            for (int i = 0; i < columnCount; i++) {
                float x = leftStartX + i * dWidth;
                float y = startY;
                canvas.drawLine(x, y, x, y + maskHeight, paint);
            }

            int dHeight = maskHeight / (rowCount + 1);
            int topStartY = marginTop + dHeight;
            int startX = marginLeft;
            for (int i = 0; i < rowCount; i++) {
                float y = topStartY + i * dHeight;
                float x = startX;
                canvas.drawLine(x, y, x + maskWidth, y, paint);
            }

        }
    }

    //画出方框外的背景区域
    private void drawBackground(Canvas canvas) {
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        //顶部区域
        backgroundPath.moveTo(0, 0);
        backgroundPath.lineTo(viewWidth, 0);
        backgroundPath.lineTo(viewWidth, marginTop);
        backgroundPath.lineTo(0, marginTop);
        backgroundPath.close();
        canvas.drawPath(backgroundPath, paint);
        backgroundPath.reset();

        //左边区域
        backgroundPath.moveTo(0, 0);
        backgroundPath.lineTo(marginLeft, 0);
        backgroundPath.lineTo(marginLeft, viewHeight);
        backgroundPath.lineTo(0, viewHeight);
        backgroundPath.close();
        canvas.drawPath(backgroundPath, paint);
        backgroundPath.reset();

        //右边区域
        backgroundPath.moveTo(viewWidth - marginRight, 0);
        backgroundPath.lineTo(viewWidth, 0);
        backgroundPath.lineTo(viewWidth, viewHeight);
        backgroundPath.lineTo(viewWidth - marginRight, viewHeight);
        backgroundPath.close();
        canvas.drawPath(backgroundPath, paint);
        backgroundPath.reset();

        //底部区域
        backgroundPath.moveTo(0, viewHeight - marginBottom);
        backgroundPath.lineTo(viewWidth, viewHeight - marginBottom);
        backgroundPath.lineTo(viewWidth, viewHeight);
        backgroundPath.lineTo(0, viewHeight);
        backgroundPath.close();
        canvas.drawPath(backgroundPath, paint);
        backgroundPath.reset();
    }

    //画边角
    private void drawCorners(Canvas canvas) {
        canvas.save();
        paint.setColor(angleColor);
        paint.setStyle(Paint.Style.STROKE);
        drawCornerMarks(canvas);
        canvas.restore();
    }

    //画出四个边角的cornerPath
    private void drawCornerMarks(Canvas canvas) {

        //画四角
        paint.setStrokeWidth(cornerStrokeWidth);

        //左上角
        cornerPath.reset();
        cornerPath.moveTo(marginLeft, marginTop + cornerLength);
        cornerPath.lineTo(marginLeft, marginTop);
        cornerPath.lineTo(marginLeft + cornerLength, marginTop);
        canvas.drawPath(cornerPath, paint);

        //右上角
        cornerPath.reset();
        cornerPath.moveTo(viewWidth - marginRight, marginTop + cornerLength);
        cornerPath.lineTo(viewWidth - marginRight, marginTop);
        cornerPath.lineTo(viewWidth - marginRight - cornerLength, marginTop);
        canvas.drawPath(cornerPath, paint);

        //左下角
        cornerPath.reset();
        cornerPath.moveTo(marginLeft + cornerLength, viewHeight - marginBottom);
        cornerPath.lineTo(marginLeft, viewHeight - marginBottom);
        cornerPath.lineTo(marginLeft, viewHeight - marginBottom - cornerLength);
        canvas.drawPath(cornerPath, paint);

        //右下角
        cornerPath.reset();
        cornerPath.moveTo(viewWidth - marginRight - cornerLength, viewHeight - marginBottom);
        cornerPath.lineTo(viewWidth - marginRight, viewHeight - marginBottom);
        cornerPath.lineTo(viewWidth - marginRight, viewHeight - marginBottom - cornerLength);
        canvas.drawPath(cornerPath, paint);
        // Reset here so the outline is not appended to the last corner's subpath.
        cornerPath.reset();

        //区域线
        paint.setStrokeWidth(lineStrokeWidth);
        cornerPath.moveTo(marginLeft, marginTop);
        cornerPath.lineTo(viewWidth - marginRight, marginTop);
        cornerPath.lineTo(viewWidth - marginRight, viewHeight - marginBottom);
        cornerPath.lineTo(marginLeft, viewHeight - marginBottom);
        cornerPath.close();
        canvas.drawPath(cornerPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        //浮窗区域宽度
        maskWidth = viewWidth - marginLeft - marginRight;
        maskHeight = (int) (maskWidth / aspectRatio);
        marginBottom = viewHeight - marginTop - maskHeight;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 17 dp at density
     * 2.75 gives (int)47.25 = 47. It returns 0 if the display metrics cannot be read.
     */
    public int dip2px(float dpImage) {
        float scale = 0;
        try {
            scale = getContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) (dpImage * scale + 0.5f);
    }

    /**
     * Cached after the first non-empty result. A call before measurement, when maskWidth is 0,
     * builds an empty rect that is rebuilt on a later call.
     */
    public Rect getMaskRect() {
        if (maskRect == null || maskRect.isEmpty()) {
            maskRect = new Rect(marginLeft, marginTop, marginLeft + maskWidth, marginTop + maskHeight);
        }
        return maskRect;
    }


    /**
     * 获取浮窗底部距离屏幕顶部距离
     */
    public int getMaskBottomToTopMargin() {
        return marginTop + maskHeight;
    }
}
