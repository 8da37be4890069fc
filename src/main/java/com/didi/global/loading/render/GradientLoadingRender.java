/*
 * Renders a loading strip in which a head image sweeps left to right across the container while a
 * body image, stretched to the container's width, trails right behind it. createView decodes both
 * images from resource ids in the argument bundle, and attachView fixes the strip size. The
 * loading and animator callbacks switch a three-value state, and setState resets the destination
 * rectangles for it. setProgress shifts those rectangles for the animation fraction, and draw
 * paints them. After the first repeat the body stays fully shown and only the head keeps sweeping.
 */
package com.didi.global.loading.render;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.didi.global.loading.R;

/**
 * 渐变Loading
 */
public class GradientLoadingRender extends AnimationLoadingRender {

    private Bitmap headBitmap;
    private Bitmap bodyBitmap;
    private Rect headSrcRect;
    private Rect bodySrcRect;
    private RectF headDstRect;
    private RectF bodyDstRect;
    private int headWidth;
    private int headHeight;
    private int bodyWidth;
    private int bodyHeight;
    private int viewWidth;
    private int viewHeight;
    private static final int STATE_STOPPED = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_REPEAT = 2;
    /**
     * Written only by setState, which returns early while either destination rectangle is null, so
     * the state stays STOPPED if an image failed to decode.
     */
    private int state = STATE_STOPPED;
    /**
     * Bundle keys holding drawable resource ids; when a key is absent, the bundled default image
     * is used.
     */
    public static final String KEY_HEAD_IMAGE_ID = "Loading::Gradient::Head::Image::ID";
    public static final String KEY_BODY_IMAGE_ID = "Loading::Gradient::Body::Image::ID";

    @Override
    public View createView(Context context, Bundle argument) {
        View view = super.createView(context, argument);
        headBitmap = BitmapFactory.decodeResource(context.getResources(), argument.getInt(KEY_HEAD_IMAGE_ID, R.drawable.img_loading_head));
        bodyBitmap = BitmapFactory.decodeResource(context.getResources(), argument.getInt(KEY_BODY_IMAGE_ID, R.drawable.img_loading_body));
        if (null != headBitmap) {
            headWidth = headBitmap.getWidth();
            headHeight = headBitmap.getHeight();
            headSrcRect = new Rect(0, 0, headWidth, headHeight);
            headDstRect = new RectF(headSrcRect);
            // The body is measured only when the head decoded, so a missing head leaves the body
            // rectangles null as well.
            if (null != bodyBitmap) {
                bodyWidth = bodyBitmap.getWidth();
                bodyHeight = bodyBitmap.getHeight();
                bodySrcRect = new Rect(0, 0, bodyWidth, bodyHeight);
                bodyDstRect = new RectF(bodySrcRect);
            }
        }
        return view;
    }

    @Override
    public void attachView(View container, ViewGroup decorView, ViewGroup parent) {
        viewWidth = container.getMeasuredWidth();
        // The strip is as tall as the taller image, and setState stretches both images to this
        // height.
        viewHeight = Math.max(bodyHeight, headHeight);
        super.attachView(container, decorView, parent);
    }

    @Override
    public void setProgress(float progress) {
        // Example: viewWidth 300, headWidth 40 and progress 0.5 give transformX 170, so the head
        // spans 130 to 170 and the body spans -170 to 130, its right edge touching the head.
        float transformX = (viewWidth + headWidth) * progress;
        if (state == STATE_STARTED) {
            headDstRect.offsetTo(-headWidth + transformX, 0);
            bodyDstRect.offsetTo(-(viewWidth + headWidth) + transformX, 0);
        } else if (state == STATE_REPEAT) {
            headDstRect.offsetTo(-headWidth + transformX, 0);
        }
    }

    @Override
    public Rect getBounds() {
        return new Rect(0, 0, viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        if (bodyBitmap == null || headBitmap == null) {
            return;
        }
        // The body is drawn first so the head is painted on top of it.
        canvas.save();
        canvas.drawBitmap(bodyBitmap, bodySrcRect, bodyDstRect, null);
        canvas.drawBitmap(headBitmap, headSrcRect, headDstRect, null);
        canvas.restore();
    }

    @Override
    public void onStartLoading() {
        setState(STATE_STARTED);
        super.onStartLoading();
    }

    @Override
    public void onStopLoading() {
        setState(STATE_STOPPED);
        super.onStopLoading();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        setState(STATE_REPEAT);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        setState(STATE_STOPPED);
    }


    /**
     * Resets the horizontal extent of both rectangles for the new state and sets their height from
     * viewHeight, so it relies on attachView having run first.
     */
    private void setState(int state) {
        if (headDstRect == null || bodyDstRect == null) {
            return;
        }
        switch (state) {
            case STATE_STARTED:
                headDstRect.left = -headWidth;
                headDstRect.right = 0;
                bodyDstRect.left = -(viewWidth + headWidth);
                bodyDstRect.right = -headWidth;
                break;
            case STATE_STOPPED:
                headDstRect.left = -headWidth;
                headDstRect.right = 0;
                // Stopped parks the body just off the left edge at its natural width.
                bodyDstRect.left = -bodyWidth;
                bodyDstRect.right = 0;
                break;
            case STATE_REPEAT:
                headDstRect.left = -headWidth;
                headDstRect.right = 0;
                bodyDstRect.left = 0;
                bodyDstRect.right = viewWidth;
                break;
            default:
                break;
        }
        headDstRect.top = 0;
        headDstRect.bottom = viewHeight;
        bodyDstRect.top = 0;
        bodyDstRect.bottom = viewHeight;
        this.state = state;
    }

}
