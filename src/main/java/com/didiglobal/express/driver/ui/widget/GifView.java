/*
 * A View that plays a GIF resource through android.graphics.Movie, shrunk to fit its measure
 * limits and centred. The constructors read the gif and paused attributes and decode the resource;
 * onMeasure derives the scale and scaled size, onLayout the centring offsets, and onDraw moves
 * movieTime along the uptime clock, draws that frame and posts the next one. pause freezes
 * movieTime and resume moves startTime back so playback continues from the same frame. The
 * visibility and screen callbacks update the visible flag, which alone decides whether another
 * frame is posted.
 */
package com.didiglobal.express.driver.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.didiglobal.express.driver.R;

public class GifView extends View {

    /**
     * Used as the loop length when the movie reports a duration of zero, which keeps the modulo in
     * updateMovieTime from dividing by zero.
     */
    public static final int DEFAULT_DURATION = 1000; // in ms

    public int gifResId;

    public Movie movie;

    /**
     * Uptime at which the loop's frame zero would have played; zero means not yet started and is
     * replaced on the first update.
     */
    public long startTime; // in ms

    /**
     * Position inside the current loop, always from 0 to duration minus one while playing.
     */
    public int movieTime; // in ms

    /**
     * Offsets are in view pixels; drawMovie divides them by scale because it draws on a scaled
     * canvas.
     */
    public float offsetX;
    public float offsetY;
    public float scale;

    public int movieWidth;
    public int movieHeight;

    /**
     * When true, onDraw draws the frame at the stored movieTime and posts no next frame.
     */
    public volatile boolean paused;

    /**
     * Gates scheduleNextFrame, so a hidden view or an off screen stops the draw loop until it
     * becomes visible again.
     */
    public boolean visible = true;

    public GifView(final Context context) {
        this(context, null);
    }

    public GifView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.parseAttributes(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public final void scheduleNextFrame() {
        // Posting an invalidate for the next animation frame causes another onDraw, which calls
        // this again, forming the playback loop.
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

    @SuppressLint("NewApi")
    public final void parseAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Widget_GifView supplies defaults when neither the XML attributes nor the theme's
        // gifViewStyle set a value.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        this.gifResId = a.getResourceId(R.styleable.GifView_gif, -1);
        this.paused = a.getBoolean(R.styleable.GifView_paused, false);
        a.recycle();

        // A resource id of -1 means no gif attribute; movie then stays null, onDraw draws nothing
        // and onMeasure falls back to the suggested minimum size.
        if (this.gifResId != -1) {
            this.movie = this.decodeMovie(this.gifResId);
        }
    }

    private Movie decodeMovie(final int resId) {
        // The stream is closed in the finally block even if decoding throws, and a failure to
        // close is ignored.
        final InputStream is = this.getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (final IOException ignored) {
                // nothing to do
            }
        }
    }

    public final void drawMovie(final Canvas canvas) {
        // Needs a non-null movie; onDraw only calls this after checking.
        this.movie.setTime(this.movieTime);

        canvas.save();
        canvas.scale(this.scale, this.scale);
        // Offsets are divided by scale so they land at the right place after the canvas scaling,
        // e.g. scale 0.5 and offsetX 20 draw at x 40 in scaled units, which is 20 px on screen.
        this.movie.draw(canvas, this.offsetX / this.scale, this.offsetY / this.scale);
        canvas.restore();
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPlaying() {
        return !this.paused;
    }

    public void pause() {
        if (!this.paused) {
            this.paused = true;
            this.invalidate();
        }
    }

    public void resume() {
        if (this.paused) {
            this.paused = false;
            // E.g. paused at movieTime 300 and resumed at uptime 10000 gives startTime 9700, so
            // the next update yields 300 again and playback picks up where it stopped.
            this.startTime = SystemClock.uptimeMillis() - this.movieTime;
            this.invalidate();
        }
    }

    public int getGifResource() {
        return this.gifResId;
    }

    public final void updateMovieTime() {
        final long now = SystemClock.uptimeMillis();
        if (this.startTime == 0) {
            this.startTime = now;
        }

        int duration = this.movie.duration();
        if (duration == 0) {
            duration = DEFAULT_DURATION;
        }

        // E.g. duration 800 ms and 2100 ms elapsed gives movieTime 500, so the animation loops
        // forever.
        this.movieTime = (int) ((now - this.startTime) % duration);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (this.movie != null) {
            if (!this.paused) {
                this.updateMovieTime();
                this.drawMovie(canvas);
                this.scheduleNextFrame();
            } else {
                this.drawMovie(canvas);
            }
        }
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Centres the scaled movie; an offset goes negative when the view is smaller than the
        // movie in that direction.
        this.offsetX = (this.getWidth() - this.movieWidth) / 2.0f;
        this.offsetY = (this.getHeight() - this.movieHeight) / 2.0f;

        this.visible = this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (this.movie != null) {
            final int movieWidth = this.movie.width();
            final int movieHeight = this.movie.height();

            float scaleH = 1.0f;
            float scaleW = 1.0f;

            // Set horizontal scaling if needed
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                final int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    // Ratios above 1 say how much to shrink, e.g. a 400 px wide movie with a 200
                    // px limit gives 2.
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            // Set vertical scaling if needed
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                final int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            // The larger ratio wins so both sides fit and the aspect is kept: 400x300 into 200x200
            // gives ratios 2 and 1.5, scale 0.5 and a 200x150 view; the movie is never enlarged.
            this.scale = 1.0f / Math.max(scaleH, scaleW);
            this.movieWidth = (int) (movieWidth * this.scale);
            this.movieHeight = (int) (movieHeight * this.scale);
            this.setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else {
            this.setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(final int screenState) {
        super.onScreenStateChanged(screenState);

        // Turning the screen off stops frame posting; turning it on restarts the loop through
        // scheduleNextFrame.
        this.visible = screenState == SCREEN_STATE_ON;
        this.scheduleNextFrame();
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Also called when an ancestor's visibility changes; any state other than VISIBLE stops
        // frame posting.
        this.visible = visibility == View.VISIBLE;
        this.scheduleNextFrame();
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);

        this.visible = visibility == View.VISIBLE;
        this.scheduleNextFrame();
    }

    /**
     * The new movie is decoded at once and requestLayout makes onMeasure recompute scale and size;
     * startTime and paused are kept, so playback continues at the same elapsed time.
     */
    public void setGifResource(final int movieResourceId) {
        this.gifResId = movieResourceId;
        this.movie = this.decodeMovie(this.gifResId);
        this.requestLayout();
    }
}
