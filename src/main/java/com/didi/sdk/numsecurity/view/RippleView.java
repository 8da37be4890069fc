/*
 * Draws up to three translucent circles around the view's center that grow outward from a base
 * radius, half the avatar dimension resource, toward the smaller of the view's half-width and
 * half-height. Each frame advances every visible wave by a fixed step, lets the next wave start
 * once the current one passes halfway, and fades a wave as it grows. When a frame draws no wave,
 * the waves are reset and the cycle restarts after a delay; stopping freezes them at evenly spaced
 * radii. Layout must run before drawing, since it computes the center and the step size.
 */
package com.didi.sdk.numsecurity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.numsecurity.R;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View
{

    private float mCenterX;
    private float mCenterY;
    private float mMaxIncreaseRadius;
    private float mMaxCircleRadius;
    private float mDefaultRadius;
    /**
     * Number of frames a wave takes to cross from the base radius to the outer radius; the
     * per-frame step is that range divided by this count.
     */
    private final int mDefaultIncreaseHz = 40;
    /**
     * Delay in milliseconds before the animation starts and between cycles.
     */
    private final int mResetTime = 700;
    /**
     * Peak opacity factor: a wave at the base radius gets alpha 255*0.1 = 25, fading toward 0 at
     * the outer edge.
     */
    private final float mDefaultAlpha = 0.1f;
    private float mDefaultIncreaseRadius;
    private Paint mPaint;
    /**
     * Stays true after a frame only when that frame drew no wave, which is the signal to reset.
     */
    private boolean mIsNeedReset = true;
    private boolean mIsPlayAnimation = false;
    private int colorRes = R.color.ns_voip_white;
    private List<Wave> mWaves;

    boolean isPaused = false;

    public RippleView(Context context)
    {
        super(context);
        init();
    }
    public RippleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    public RippleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    public RippleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Takes a color resource id, not a color value, and resolves it through the resources.
     */
    public void setColor(int colorRes)
    {
        this.colorRes=colorRes;
        mPaint.setColor(getResources().getColor(this.colorRes));
        postInvalidate();
    }

    public void playAnimation()
    {
        mIsPlayAnimation = true;
        // The first animated frame is scheduled after the reset delay rather than immediately.
        postInvalidateDelayed(mResetTime);
    }

    public void stopAnimation()
    {
        mIsPlayAnimation = false;
        isPaused = true;
    }
    private void init()
    {
        // Must be set before the waves are created below, since each Wave reads it as its starting
        // radius.
        mDefaultRadius = getResources().getDimension(R.dimen.ns_voip_avatar_width_height) / 2;
        mWaves = new ArrayList<>();

        //first wave is displayed by default
        //the others will be displayed later
        Wave wave = new Wave();
        wave.isDraw = true;
        mWaves.add(wave);
        mWaves.add(new Wave());
        mWaves.add(new Wave());

        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(colorRes));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
        
        // Integer division above means a 301x200 view gives center (150, 100) and an outer radius
        // of 100; with a base radius of 40 the growth range is 60 and each frame adds 60/40 = 1.5.
        mMaxCircleRadius = mCenterX > mCenterY ? mCenterY : mCenterX;
        mMaxIncreaseRadius = mMaxCircleRadius - mDefaultRadius;
        mDefaultIncreaseRadius = mMaxIncreaseRadius / mDefaultIncreaseHz;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(isPaused)
        {
            // Overwrites radii and visibility on every paused frame, and the early return below
            // schedules no further frame.
            setPausedWaves();
            for(Wave wave : mWaves)
            {
                if(wave.isDraw)
                {
                    mPaint.setAlpha(getAlpha(wave));
                    canvas.drawCircle(mCenterX, mCenterY, wave.radius,mPaint);
                }
            }
            return;
        }

        refreshWaves();
        for(Wave wave : mWaves)
        {
            if(wave.isDraw)
            {
                mPaint.setAlpha(getAlpha(wave));
                canvas.drawCircle(mCenterX, mCenterY, wave.radius,mPaint);
                // Any drawn wave marks the frame as active, so no reset follows.
                mIsNeedReset = false;

            }
        }
        if(mIsPlayAnimation)
        {
            if(!mIsNeedReset)
            {
                // Redraws immediately while waves are visible; the flag goes back to true so the
                // next frame can detect whether anything is still drawn.
                invalidate();
                mIsNeedReset = true;
            }
            else
            {
                // Nothing was drawn, so every wave has left the range: wait the delay for the next
                // cycle and restart from the first wave.
                postInvalidateDelayed(mResetTime);
                resetWaves();
            }
        }
    }

    private void refreshWaves()
    {
        if(mWaves.isEmpty())
        {
            return ;
        }
        int num = mWaves.size();
        // The index is incremented while reading, so inside the loop i points at the following
        // wave.
        for(int i = 0; i < num;)
        {
            Wave wave = mWaves.get(i++);
            // With a base of 40 and a range of 60, the next wave starts once this one reaches 70.
            if((i < num) && isNextCircleCanbeDraw(wave))
            {
                mWaves.get(i).isDraw = true;
            }

            // The radius can end past the outer radius by less than one step; the following frame
            // then hides the wave.
            if(wave.isDraw && wave.radius <  mMaxCircleRadius)
            {
                wave.radius += mDefaultIncreaseRadius;
            }
            else
            {
                wave.isDraw = false;
            }
        }
    }

    private void setPausedWaves()
    {
        // Spreads the waves across the growth range: with base 40 and range 60 the gap is 20,
        // giving radii 60, 80 and 100.
        float dis = (mMaxCircleRadius - mDefaultRadius)/3;

        if(mWaves.isEmpty())
        {
            return;
        }

        int num = mWaves.size();
        for(int i = 0; i < num; i++)
        {
            Wave wave = mWaves.get(i);
            if(wave != null){
                wave.isDraw = true;
                wave.radius = mDefaultRadius + (i+1)*dis;
            }
        }
    }

    private boolean isNextCircleCanbeDraw(Wave wave)
    {
        if(wave == null)
        {
            return false;
        }
        else
        {
            return (wave.radius >= (mDefaultRadius + mMaxIncreaseRadius/2));
        }
    }

    private int getAlpha(Wave wave)
    {
        // Fraction of the range already covered: radius 70 with base 40 and range 60 gives 0.5, so
        // alpha = (int)(255*0.1*0.5) = 12.
        float percent = (wave.radius - mDefaultRadius) / mMaxIncreaseRadius;
        float alpha = 1 - percent;
        return (int)(255*mDefaultAlpha*alpha);

    }

    private void resetWaves()
    {
        if(mWaves.isEmpty())
        {
            return;
        }

        for(int i = 0; i < mWaves.size(); i++)
        {
            mWaves.get(i).reset();

            // Only the first wave is visible after a reset; the others start again through the
            // halfway rule.
            if(i == 0)
                mWaves.get(i).isDraw = true;
        }
    }

    /**
     * Inner, non-static class, so its initial radius reads the view's current base radius.
     */
    private class Wave
    {
        public boolean isDraw = false;
        public float radius = mDefaultRadius;
        public float alpha = 0.7f;

        public void reset()
        {
            radius = mDefaultRadius;
            isDraw = false;
        }

    }

}
