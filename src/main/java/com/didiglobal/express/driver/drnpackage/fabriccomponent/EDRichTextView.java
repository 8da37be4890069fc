/*
 * A React Native view that renders rich text parsed from JSON data and style strings, loads inline
 * images through Glide, and reports its intrinsic size and presses back as events. Setting data or
 * style runs applyContent, which parses the content, resets and reapplies styling and line rules,
 * rebuilds the spanned text and starts image loads tagged with the current generation. Image
 * callbacks and measure/layout passes do not act at once: they post one coalesced task on the next
 * animation frame. That task either rebuilds the text or runs notifySizeChanged, which sends the
 * size in dip when it moved by more than 2px. While measuring is true, this scheduled work and
 * image loading are skipped.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.hummer.render.utility.YogaResUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-line right or center alignment is done by forcing start gravity, then shifting drawing
 * and touches by the same offset, so applyLineLimit, onDraw and onTouchEvent must agree on the
 * alignment rules.
 */
@SuppressLint("ViewConstructor")
public final class EDRichTextView extends AppCompatTextView {
    /**
     * Glide targets started by loadImages; clearPendingImages cancels each one and empties the
     * list.
     */
    public final List<CustomTarget<Drawable>> pendingTargets = new ArrayList<>();
    /**
     * Loaded images keyed by node index; buildSpannedText reads them through drawables::get, so an
     * index with no entry is built without its image.
     */
    public final Map<Integer, Drawable> drawables = new HashMap<>();

    @Nullable
    public String richTextStyle;
    /**
     * setRichTextData maps null or empty input to this empty JSON array.
     */
    public String richTextData = "[]";
    /**
     * Incremented by applyContent; each image target captures the value at load time and drops its
     * result if the value has since changed.
     */
    public int generation = 0;
    public EDRichTextHelper.ParsedRichText parsed = new EDRichTextHelper.ParsedRichText(new EDRichTextHelper.RichTextStyle(), new ArrayList<>());
    /**
     * While true, scheduleTextUpdate and scheduleSizeUpdate return at once, sizeUpdateTask skips
     * notifySizeChanged, checkSizeChanged does nothing and applyContent starts no image loads.
     */
    public volatile boolean measuring = false;
    public boolean adjustsFontSizeToFit = false;
    /**
     * Integer.MAX_VALUE means no limit; setRichTextNumberOfLines maps zero or negative counts to
     * it.
     */
    public int maxLines = Integer.MAX_VALUE;

    /**
     * Size last sent in the intrinsic size event, in px with padding; -1 means nothing has been
     * sent for the current content.
     */
    public int lastMeasuredHeight = -1;
    public int lastMeasuredWidth = -1;
    /**
     * Forces checkSizeChanged to schedule a size report even when the measured size has not
     * changed.
     */
    public boolean needsRemeasure = true;

    /**
     * Measured dimensions last seen by checkSizeChanged, used to detect a change between passes.
     */
    public int cachedWidth = -1;
    public int cachedHeight = -1;

    /**
     * Unwrapped text width from measureDesiredWidth, valid only while the text and paint hashes
     * below still match; -1 means no value.
     */
    public int cachedDesiredWidth = -1;
    public int desiredWidthTextHash = 0;
    public int desiredWidthPaintHash = 0;

    /**
     * Height from measureTextHeight, valid only while every lines* field equals the current input;
     * the NaN starting values can never compare equal.
     */
    public int cachedLinesTop = -1;
    public int linesTextHash = 0;
    public int linesPaintHash = 0;

    public int linesWidth = -1;
    public int linesMaxLines = Integer.MIN_VALUE;
    public float linesSpacingMultiplier = Float.NaN;
    public float linesSpacingExtra = Float.NaN;
    public boolean linesIncludeFontPadding = false;

    /**
     * Last nonzero width offered by a measure spec that was not UNSPECIFIED in single-line mode;
     * it caps the width of later UNSPECIFIED passes.
     */
    public int specWidth = -1;

    public volatile boolean sizeUpdatePending = false;
    /**
     * The flag is cleared first so a request made during the report can post again; the measuring
     * check covers the case where measuring began after the post.
     */
    public final Runnable sizeUpdateTask = () -> {
        sizeUpdatePending = false;
        if (!measuring) {
            notifySizeChanged();
        }
    };

    public volatile boolean textUpdatePending = false;
    /**
     * Rebuilds the spans without the shrink-clear step, for example after an image arrives.
     */
    public final Runnable textUpdateTask = () -> {
        textUpdatePending = false;
        updateText(false);
    };

    /**
     * Captured from the freshly built AppCompatTextView, before setupDefaults runs in the
     * constructor; applyDefaults restores these before each new style is applied.
     */
    public final int defaultTextColor = getCurrentTextColor();
    public final float defaultTextSize = getTextSize();
    public final Typeface defaultTypeface = getTypeface();
    public final float defaultLetterSpacing = getLetterSpacing();
    public final float defaultLineSpacingExtra = getLineSpacingExtra();
    public final float defaultLineSpacingMultiplier = getLineSpacingMultiplier();
    public final int defaultPaintFlags = getPaintFlags();
    public final int defaultGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    public EDRichTextView(@NonNull ReactContext context) {
        super(context);
        setupDefaults();
    }

    // Hash of the paint attributes that affect text measurement.
    public static int hashPaint(@NonNull TextPaint paint) {
        // Standard 17/31 hash combination; floats enter through floatToIntBits so that equal sizes
        // give equal bits, and a null typeface adds 0.
        int result = 17;
        result = 31 * result + Float.floatToIntBits(paint.getTextSize());
        result = 31 * result + Float.floatToIntBits(paint.getTextScaleX());
        result = 31 * result + Float.floatToIntBits(paint.getTextSkewX());
        result = 31 * result + paint.getFlags();

        Typeface typeface = paint.getTypeface();
        result = 31 * result + (typeface != null ? typeface.hashCode() : 0);

        result = 31 * result + Float.floatToIntBits(paint.getLetterSpacing());
        return result;
    }

    @Nullable
    private EventDispatcher getEventDispatcher() {
        Context context = getContext();
        if (context instanceof ReactContext) {
            return UIManagerHelper.getEventDispatcherForReactTag((ReactContext) context, getId());
        }
        return null;
    }

    /**
     * At most one text rebuild is queued at a time: removeCallbacks drops any earlier copy before
     * postOnAnimation queues it for the next frame.
     */
    public final void scheduleTextUpdate() {
        if (measuring || textUpdatePending) return;
        textUpdatePending = true;
        removeCallbacks(textUpdateTask);
        postOnAnimation(textUpdateTask);
    }

    /**
     * Coalesces size reports the same way as scheduleTextUpdate, so several measure and layout
     * passes in one frame yield one notifySizeChanged.
     */
    public final void scheduleSizeUpdate() {
        if (measuring || sizeUpdatePending) return;
        sizeUpdatePending = true;
        removeCallbacks(sizeUpdateTask);
        postOnAnimation(sizeUpdateTask);
    }

    /**
     * Returns the unwrapped width of the text with the current paint, rounded up; for example
     * 120.3px gives 121. Null or empty text returns 0 without touching the cache.
     */
    public final int measureDesiredWidth(@Nullable CharSequence text) {
        if (TextUtils.isEmpty(text)) return 0;

        int textHash = text.hashCode();
        TextPaint paint = getPaint();
        int paintHash = hashPaint(paint);

        if (cachedDesiredWidth >= 0 && desiredWidthTextHash == textHash && desiredWidthPaintHash == paintHash) {
            return cachedDesiredWidth;
        }

        cachedDesiredWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        desiredWidthTextHash = textHash;
        desiredWidthPaintHash = paintHash;
        return cachedDesiredWidth;
    }

    /**
     * Lays the text out at contentWidthPx and returns the top of line min(lineCount, maxLines),
     * which is the height of the visible lines. For example, 5 lines with maxLines 3 return
     * getLineTop(3), the bottom of the third line; with no limit it returns the full layout
     * height.
     */
    public final int measureTextHeight(@NonNull CharSequence text, @NonNull TextPaint paint, int contentWidthPx) {
        int textHash = text.hashCode();
        int paintHash = hashPaint(paint);

        if (cachedLinesTop >= 0
                && linesTextHash == textHash
                && linesPaintHash == paintHash
                && linesWidth == contentWidthPx
                && linesMaxLines == maxLines
                && linesSpacingMultiplier == getLineSpacingMultiplier()
                && linesSpacingExtra == getLineSpacingExtra()
                && linesIncludeFontPadding == getIncludeFontPadding()) {
            return cachedLinesTop;
        }

        // The layout takes the view's own spacing and font padding settings, and these same values
        // are stored as cache keys below.
        StaticLayout layout = new StaticLayout(
                text,
                paint,
                contentWidthPx,
                Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(),
                getLineSpacingExtra(),
                getIncludeFontPadding()
        );

        int actualLines = layout.getLineCount();
        int linesToMeasure = Math.min(actualLines, maxLines);
        cachedLinesTop = layout.getLineTop(linesToMeasure);

        linesTextHash = textHash;
        linesPaintHash = paintHash;
        linesWidth = contentWidthPx;
        linesMaxLines = maxLines;
        linesSpacingMultiplier = getLineSpacingMultiplier();
        linesSpacingExtra = getLineSpacingExtra();
        linesIncludeFontPadding = getIncludeFontPadding();

        return cachedLinesTop;
    }

    @Nullable
    public final Object resolveImageSource(@Nullable String image) {
        if (TextUtils.isEmpty(image)) return null;
        if (image.startsWith("//")) return "https:" + image;
        if (image.startsWith("http://")
                || image.startsWith("https://")
                || image.startsWith("file://")
                || image.startsWith("data:")) {
            return image;
        }

        // Local image names are looked up as drawable resources, without their extension.
        int dotIndex = image.lastIndexOf('.');
        // dotIndex > 0 keeps a name that starts with a dot whole; "icon.png" becomes "icon".
        String resourceName = dotIndex > 0 ? image.substring(0, dotIndex) : image;
        int resourceId = YogaResUtils.getResourceId(resourceName, "drawable", null);
        return resourceId != 0 ? resourceId : image;
    }

    /**
     * With auto-size on, sizes range from half the root font size (at least 8) up to the root size
     * in 2px steps, unit 0 being px. For example, fontSizePx 30 gives 15 to 30, and 12 gives 8 to
     * 12. Without a root size, the text size captured at construction is used.
     */
    public final void applyAutoSize() {
        if (adjustsFontSizeToFit) {
            float currentSize = defaultTextSize;
            if (parsed.rootStyle.fontSizePx > 0) {
                currentSize = parsed.rootStyle.fontSizePx;
            }
            float minSize = currentSize * 0.5f;
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, Math.max(8, (int) minSize), (int) currentSize, 2, 0);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }
    }

    @Override
    public int getBaseline() {
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > 0) {
            return getPaddingTop() + layout.getLineBaseline(0);
        }
        return super.getBaseline();
    }

    /**
     * Width and height are expected in dip; notifySizeChanged converts from px before calling.
     */
    public final void sendIntrinsicSizeChange(float width, float height) {
        WritableMap payload = Arguments.createMap();
        payload.putDouble("width", width);
        payload.putDouble("height", height);

        EventDispatcher eventDispatcher = getEventDispatcher();
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new EDRichTextManager.IntrinsicSizeChangeEvent(getId(), payload));
        }
    }

    /**
     * Passed to buildSpannedText as the press callback, so index is the index of the tapped node.
     */
    public final void emitItemPress(int index) {
        WritableMap payload = Arguments.createMap();
        payload.putInt("index", index);

        EventDispatcher eventDispatcher = getEventDispatcher();
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new EDRichTextManager.ItemPressEvent(getId(), payload));
        }
    }

    /**
     * If clearing through the view fails, it retries with the application context; a second
     * failure is swallowed so detaching and content changes can continue.
     */
    public final void clearTarget(@NonNull CustomTarget<Drawable> target) {
        try {
            Glide.with(this).clear(target);
        } catch (Exception e) {
            try {
                Context appContext = getContext().getApplicationContext();
                if (appContext != null) {
                    Glide.with(appContext).clear(target);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With shrinkClear, shorter new text is preceded by clearing the old text, and a layout is
     * requested after setting it. In every case the measure caches are reset and a size report is
     * scheduled.
     */
    public final void updateText(boolean shrinkClear) {
        Context context = getContext();
        CharSequence spanned = EDRichTextHelper.buildSpannedText(context, parsed, drawables::get, this::emitItemPress);

        if (shrinkClear) {
            CharSequence current = getText();
            int currentLength = current != null ? current.length() : 0;
            int nextLength = spanned != null ? spanned.length() : 0;
            if (nextLength < currentLength) {
                setText(null);
            }
        }

        setText(spanned, TextView.BufferType.SPANNABLE);
        if (shrinkClear) {
            requestLayout();
        }

        invalidateMeasureCache();
        scheduleSizeUpdate();
    }

    /**
     * Resets single-line state, reapplies the root style, then picks one of three modes:
     * unlimited, one line with end ellipsis and horizontal scrolling, or N lines with end
     * ellipsis. Every path ends by invalidating the measure caches.
     */
    public final void applyLineLimit() {
        setSingleLine(false);
        setHorizontallyScrolling(false);
        setTransformationMethod(null);

        // The root style is applied first, so the single-line gravity change below starts from the
        // style's gravity.
        if (parsed != null && parsed.rootStyle != null) {
            EDRichTextHelper.applyStyleToTextView(this, parsed.rootStyle);
        }

        // Zero or negative values and Integer.MAX_VALUE all mean no limit.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
            invalidateMeasureCache();
            return;
        }

        if (maxLines == 1) {
            setSingleLine(true);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
            setHorizontallyScrolling(true);
            setTransformationMethod(SingleLineTransformationMethod.getInstance());

            // Single-line right/center alignment is drawn with a manual offset in onDraw.
            if (parsed != null && parsed.rootStyle != null) {
                String align = parsed.rootStyle.textAlign;
                if ("right".equalsIgnoreCase(align) || "end".equalsIgnoreCase(align) || "center".equalsIgnoreCase(align)) {
                    // Only the horizontal bits are replaced, so END|CENTER_VERTICAL becomes
                    // START|CENTER_VERTICAL.
                    setGravity((getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.START);
                }
            }

            invalidateMeasureCache();
            return;
        }

        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine(false);
        setHorizontallyScrolling(false);
        setMaxLines(maxLines);
        invalidateMeasureCache();
    }

    /**
     * An activity that cannot be found counts as present, so images still load.
     */
    public final boolean isActivityGone() {
        Activity activity = findActivity();
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return activity.isDestroyed();
    }

    /**
     * Starts one Glide request for each node with a nonempty image. Each result is stored by node
     * index and followed by a scheduled text rebuild.
     */
    public final void loadImages(int targetGeneration) {
        if (isActivityGone()) return;

        for (EDRichTextHelper.RichTextNode node : parsed.nodes) {
            if (!node.hasImage()) continue;
            if (TextUtils.isEmpty(node.image)) continue;

            // Results from an older content generation are ignored.
            CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (targetGeneration != generation) return;
                    // The drawable is stored before the rebuild is scheduled, so the next
                    // buildSpannedText sees it.
                    drawables.put(node.index, resource);
                    scheduleTextUpdate();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (targetGeneration != generation) return;
                    // A cleared load removes the image, so the next rebuild renders that node
                    // without it.
                    drawables.remove(node.index);
                    scheduleTextUpdate();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (targetGeneration != generation) return;
                    // A failed load is handled like a cleared one.
                    drawables.remove(node.index);
                    scheduleTextUpdate();
                }
            };

            // A target is recorded only after into() returns; an IllegalArgumentException from
            // Glide skips that image and moves on to the next node.
            try {
                Glide.with(this)
                        .asDrawable()
                        .load(resolveImageSource(node.image))
                        .into(target);
                pendingTargets.add(target);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * With a layout, the height is the layout height plus padding. For one line, the desired width
     * is clamped to the view's current content width; for example, a width of 300 with 10px
     * padding on each side caps it at 280, so 350 becomes 280 and 200 stays 200. For more lines,
     * the desired width is used when positive, otherwise the layout width. Without a layout, the
     * size comes from measureDesiredWidth and measureTextHeight.
     */
    public final void notifySizeChanged() {
        Layout layout = getLayout();
        CharSequence text = getText();

        if (layout != null) {
            int actualTextWidth = layout.getWidth();
            int actualTextHeight = layout.getHeight();

            int heightPx = actualTextHeight + getPaddingTop() + getPaddingBottom();
            int nativePreferredWidth = measureDesiredWidth(text);
            int preferredTextWidth = nativePreferredWidth > 0 ? nativePreferredWidth : Math.max(0, actualTextWidth);
            int widthPx;

            if (maxLines == 1) {
                int maxContentWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
                if (maxContentWidth > 0 && nativePreferredWidth > 0) {
                    widthPx = nativePreferredWidth > maxContentWidth ? maxContentWidth : nativePreferredWidth;
                } else if (actualTextWidth > 0 && actualTextWidth < nativePreferredWidth) {
                    widthPx = actualTextWidth;
                } else {
                    widthPx = preferredTextWidth;
                }
            } else if (actualTextWidth != 0) {
                widthPx = nativePreferredWidth > 0 ? nativePreferredWidth : actualTextWidth;
            } else {
                widthPx = preferredTextWidth;
            }

            // The branches above work in content width; padding is added back once here.
            widthPx += getPaddingLeft() + getPaddingRight();

            // A zero-width layout gives no usable height, so the height is recomputed with a
            // StaticLayout at the chosen content width.
            if (actualTextWidth == 0 && !TextUtils.isEmpty(text) && widthPx > 0) {
                int contentWidth = widthPx - getPaddingLeft() - getPaddingRight();
                if (contentWidth > 0) {
                    TextPaint paint = getPaint();
                    int textHeight = measureTextHeight(text, paint, contentWidth);
                    heightPx = textHeight + getPaddingTop() + getPaddingBottom();
                }
            }

            // A report is sent only for a positive height that differs from the last report by
            // more than 2px in either dimension; 100x40 then 101x41 sends nothing, while 104x40
            // sends.
            if (heightPx > 0 && (Math.abs(heightPx - lastMeasuredHeight) > 2 || Math.abs(widthPx - lastMeasuredWidth) > 2)) {
                lastMeasuredHeight = heightPx;
                lastMeasuredWidth = widthPx;
                // Rounded up to whole dip; for example, 301px at density 2 is 150.5, sent as 151.
                float widthDip = (float) Math.ceil(PixelUtil.toDIPFromPixel(widthPx));
                float heightDip = (float) Math.ceil(PixelUtil.toDIPFromPixel(heightPx));
                sendIntrinsicSizeChange(widthDip, heightDip);
            }

            needsRemeasure = false;
            return;
        }

        // No layout and no text leaves needsRemeasure set, so a later check still schedules a
        // report.
        if (TextUtils.isEmpty(text)) return;

        TextPaint paint = getPaint();
        int widthPx = measureDesiredWidth(text);
        widthPx += getPaddingLeft() + getPaddingRight();

        // This equals the desired width, kept at least 1 so StaticLayout always gets a positive
        // width.
        int textPaddingWidth = Math.max(1, widthPx - getPaddingLeft() - getPaddingRight());
        int textHeight = measureTextHeight(text, paint, textPaddingWidth);
        int heightPx = textHeight + getPaddingTop() + getPaddingBottom();

        if (heightPx > 0 && (Math.abs(heightPx - lastMeasuredHeight) > 2 || Math.abs(widthPx - lastMeasuredWidth) > 2)) {
            lastMeasuredHeight = heightPx;
            lastMeasuredWidth = widthPx;
            float widthDip = (float) Math.ceil(PixelUtil.toDIPFromPixel(widthPx));
            float heightDip = (float) Math.ceil(PixelUtil.toDIPFromPixel(heightPx));
            sendIntrinsicSizeChange(widthDip, heightDip);
        }

        needsRemeasure = false;
    }

    @Override
    public void onDetachedFromWindow() {
        clearPendingImages();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Single-line text is laid out from the start; shift it for right/center alignment.
        if (maxLines == 1 && getLayout() != null && parsed != null && parsed.rootStyle != null) {
            String align = parsed.rootStyle.textAlign;
            boolean isRight = ("right".equalsIgnoreCase(align) || "end".equalsIgnoreCase(align));
            boolean isCenter = "center".equalsIgnoreCase(align);

            if (isRight || isCenter) {
                int availableWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
                float lineWidth = getLayout().getLineWidth(0);
                if (lineWidth < availableWidth) {
                    // For example, an available width of 200 and a line of 120 give an offset of
                    // 80 when right-aligned and 40 when centered. Lines at least as wide as the
                    // space are drawn unshifted.
                    float offset = isRight ? (float) availableWidth - lineWidth : ((float) availableWidth - lineWidth) / 2.0f;
                    canvas.save();
                    canvas.translate(offset, 0);
                    super.onDraw(canvas);
                    canvas.restore();
                    return;
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each layout pass also checks for a size change and may schedule a report.
        super.onLayout(changed, left, top, right, bottom);
        checkSizeChanged();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In single-line mode the width from super is only ever reduced. Under AT_MOST it is cut
        // to the spec size. Under UNSPECIFIED it is cut to the desired width plus padding, capped
        // by specWidth or else the screen width; for example, 500 + 20 against a specWidth of 400
        // cuts a measured 600 down to 400.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (maxLines == 1) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int measuredWidth = getMeasuredWidth();

            if (widthMode != MeasureSpec.UNSPECIFIED && widthSize > 0) {
                specWidth = widthSize;
            }

            if (widthMode == MeasureSpec.AT_MOST && widthSize > 0) {
                if (measuredWidth > widthSize) {
                    setMeasuredDimension(widthSize, getMeasuredHeight());
                }
            } else if (widthMode == MeasureSpec.UNSPECIFIED) {
                int contentWidth = measureDesiredWidth(getText());
                int paddingWidth = contentWidth + getPaddingLeft() + getPaddingRight();
                int availableWidth = specWidth > 0 ? specWidth : getResources().getDisplayMetrics().widthPixels;
                int maxAllowed = Math.max(0, availableWidth);
                int finalWidth = Math.min(paddingWidth, maxAllowed);
                if (measuredWidth > finalWidth) {
                    setMeasuredDimension(finalWidth, getMeasuredHeight());
                }
            }
        }

        // Runs after any setMeasuredDimension above, so the check sees the final measured size.
        checkSizeChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are shifted by the same offset that onDraw applies.
        if (maxLines == 1 && getLayout() != null && parsed != null && parsed.rootStyle != null) {
            String align = parsed.rootStyle.textAlign;
            boolean isRight = ("right".equalsIgnoreCase(align) || "end".equalsIgnoreCase(align));
            boolean isCenter = "center".equalsIgnoreCase(align);

            if (isRight || isCenter) {
                int availableWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
                float lineWidth = getLayout().getLineWidth(0);

                if (lineWidth < availableWidth) {
                    float offset = isRight ? (float) availableWidth - lineWidth : ((float) availableWidth - lineWidth) / 2.0f;
                    // The event is shifted back after super handles it, so code that sees the
                    // event later gets the original coordinates.
                    event.offsetLocation(-offset, 0);
                    boolean result = super.onTouchEvent(event);
                    event.offsetLocation(offset, 0);
                    return result;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * In applyContent, generation is incremented before this call, so any callbacks set off by
     * clearing belong to an old generation and are ignored.
     */
    public final void clearPendingImages() {
        drawables.clear();
        for (CustomTarget<Drawable> target : pendingTargets) {
            clearTarget(target);
        }
        pendingTargets.clear();
    }

    public final void sendPress() {
        // Sent from the click listener installed in setupDefaults.
        EventDispatcher eventDispatcher = getEventDispatcher();
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new EDRichTextManager.PressEvent(getId()));
        }
    }

    @Nullable
    public final Activity findActivity() {
        Context context = getContext();
        if (context instanceof ReactContext) {
            Activity activity = ((ReactContext) context).getCurrentActivity();
            if (activity != null) return activity;
        }
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A zero highlight color hides the selection tint on tapped spans, and LinkMovementMethod
     * routes taps to clickable spans such as the item-press spans. A click anywhere else sends a
     * press event.
     */
    public final void setupDefaults() {
        setGravity(defaultGravity);
        setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);

        setEllipsize(null);
        setHighlightColor(0);
        setLinksClickable(true);
        setMovementMethod(LinkMovementMethod.getInstance());
        setIncludeFontPadding(false);

        setOnClickListener(view -> sendPress());
    }

    /**
     * Only assigns the flag; clearing it does not itself run updates or image loads that were
     * skipped while it was set.
     */
    public void setMeasuring(boolean measuring) {
        this.measuring = measuring;
    }

    public void setRichTextAdjustsFontSizeToFit(boolean adjustsFontSizeToFit) {
        this.adjustsFontSizeToFit = adjustsFontSizeToFit;
        applyAutoSize();
    }

    public void setRichTextData(@Nullable String data) {
        this.richTextData = TextUtils.isEmpty(data) ? "[]" : data;
        applyContent();
    }

    public void setRichTextNumberOfLines(int numberOfLines) {
        // For example, 0 or -1 becomes Integer.MAX_VALUE, meaning no line limit.
        this.maxLines = numberOfLines <= 0 ? Integer.MAX_VALUE : numberOfLines;
        applyLineLimit();
    }

    public void setRichTextStyle(@Nullable String styleJson) {
        this.richTextStyle = styleJson;
        applyContent();
    }

    /**
     * The -1 values fail the >= 0 tests in the measure methods, so the next call recomputes;
     * needsRemeasure makes the next checkSizeChanged schedule a report.
     */
    public final void invalidateMeasureCache() {
        needsRemeasure = true;
        cachedWidth = -1;
        cachedHeight = -1;
        cachedDesiredWidth = -1;
        cachedLinesTop = -1;
    }

    /**
     * The new size is stored before the report is scheduled, so repeated passes at the same size
     * do not schedule again once needsRemeasure has been cleared.
     */
    public final void checkSizeChanged() {
        int currentWidth = getMeasuredWidth();
        int currentHeight = getMeasuredHeight();

        if (!measuring && (needsRemeasure || currentWidth != cachedWidth || currentHeight != cachedHeight)) {
            cachedWidth = currentWidth;
            cachedHeight = currentHeight;
            scheduleSizeUpdate();
        }
    }

    /**
     * The order matters. Generation is incremented before clearing so stale image callbacks are
     * ignored, and defaults come before the style so properties the new style omits fall back to
     * them. Line rules follow the style they depend on, and resetting the last reported size makes
     * the next size count as new. Images load only when not measuring.
     */
    public final void applyContent() {
        generation++;
        clearPendingImages();

        parsed = EDRichTextHelper.parseRichText(richTextData, richTextStyle);
        applyDefaults();
        EDRichTextHelper.applyStyleToTextView(this, parsed.rootStyle);
        applyLineLimit();
        applyAutoSize();

        lastMeasuredHeight = -1;
        lastMeasuredWidth = -1;
        invalidateMeasureCache();
        updateText(true);

        if (!measuring) {
            loadImages(generation);
        }
    }

    /**
     * Text size is restored only when auto-size is off; the typeface returns to the platform
     * normal style instead of the captured field.
     */
    public final void applyDefaults() {
        setTextColor(defaultTextColor);
        if (TextViewCompat.getAutoSizeTextType(this) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        setLetterSpacing(defaultLetterSpacing);
        setLineSpacing(defaultLineSpacingExtra, defaultLineSpacingMultiplier);
        setPaintFlags(defaultPaintFlags);
        setGravity(defaultGravity);
        setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        setAllCaps(false);
    }
}
