/*
 * A React Native Fabric view manager for a rich text view: it passes props to displayed views,
 * defines three events those views can send, and answers Yoga's measure calls. A measure call
 * reads the props, builds a cache key and returns a cached DIP size on a hit. On a miss it
 * measures one reused view that is never shown, pushing props into it only when they differ from
 * the last ones pushed. It then widens or shrinks the measured width for single-line or unbounded
 * cases, converts the size to DIP and caches it. The reused view, the last-pushed props and the
 * cache live on the manager instance, so every measure call shares them.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.viewmanagers.EDRichTextManagerDelegate;
import com.facebook.react.viewmanagers.EDRichTextManagerInterface;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;

import java.util.Objects;

@ReactModule(name = EDRichTextManager.NAME)
public class EDRichTextManager extends SimpleViewManager<EDRichTextView>
        implements EDRichTextManagerInterface<EDRichTextView> {
    public static final String NAME = "EDRichText";

    /**
     * Routes the generated prop setters to the setX methods below.
     */
    private final ViewManagerDelegate<EDRichTextView> delegate = new EDRichTextManagerDelegate<>(this);
    /**
     * Created on the first cache miss and reused for every later measurement; it is separate from
     * the views returned by createViewInstance.
     */
    private EDRichTextView mDummyView;
    /**
     * Together with the three fields below, holds the props last pushed into mDummyView, so
     * isPropsChanged can skip pushing them again.
     */
    @Nullable
    private String mLastMeasureData = null;
    @Nullable
    private String mLastMeasureTextStyle = null;
    /**
     * Holds up to 16 sizes as {width, height} in DIP, least recently used first out; old entries
     * stay valid because the key holds every prop used.
     */
    @NonNull
    private final LruCache<String, float[]> mMeasureCache = new LruCache<>(16);
    private int mLastMeasureNumberOfLines = 0;
    private boolean mLastMeasureAdjustsFontSizeToFit = false;

    /**
     * Stands in for each string with its hash and length rather than its full text, so the key
     * stays short, e.g. data "ab" gives "3105:2" and null gives "0:0"; modes appear as their enum
     * ordinals.
     */
    @NonNull
    private String buildMeasureCacheKey(@Nullable String data,
                                        @Nullable String textStyle,
                                        float width,
                                        @NonNull YogaMeasureMode widthMode,
                                        float height,
                                        @NonNull YogaMeasureMode heightMode) {
        int dataHash = data != null ? data.hashCode() : 0;
        int textStyleHash = textStyle != null ? textStyle.hashCode() : 0;

        return dataHash + ":" + (data != null ? data.length() : 0) + "_" +
                textStyleHash + ":" + (textStyle != null ? textStyle.length() : 0) + "_" +
                width + "_" + widthMode.ordinal() + "_" +
                height + "_" + heightMode.ordinal();
    }

    /**
     * Objects.equals makes two nulls count as equal, so a null style that stays null is not a
     * change.
     */
    private boolean isPropsChanged(@Nullable String data, @Nullable String textStyle, int numberOfLines, boolean adjustsFontSizeToFit) {
        if (!Objects.equals(mLastMeasureData, data)) {
            return true;
        }
        if (!Objects.equals(mLastMeasureTextStyle, textStyle)) {
            return true;
        }
        if (mLastMeasureNumberOfLines != numberOfLines) {
            return true;
        }
        return mLastMeasureAdjustsFontSizeToFit != adjustsFontSizeToFit;
    }

    @Override
    @Nullable
    public ViewManagerDelegate<EDRichTextView> getDelegate() {
        return delegate;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns a Yoga-packed width and height in DIP; never throws, since any failure returns zero
     * size.
     */
    @Override
    public long measure(Context context, ReadableMap localData, ReadableMap props, ReadableMap state, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode, @Nullable float[] attachmentsPositions) {
        try {
            // A missing key gives null strings, zero lines and false for fitting.
            String data = props != null && props.hasKey("data") ? props.getString("data") : null;
            String textStyle = props != null && props.hasKey("textStyle") ? props.getString("textStyle") : null;
            int numberOfLines = props != null && props.hasKey("numberOfLines") ? props.getInt("numberOfLines") : 0;
            boolean adjustsFontSizeToFit = props != null && props.hasKey("adjustsFontSizeToFit") && props.getBoolean("adjustsFontSizeToFit");

            // Round to half units so nearly equal sizes share one cache entry
            float roundedWidth = Math.round(width * 2) / 2.0f;
            // For example, a height of 20.26 gives round(40.52) = 41, then 41 / 2 = 20.5.
            float roundedHeight = Math.round(height * 2) / 2.0f;

            // Line count and the fit flag go on the end, so changing either misses the cache.
            String cacheKey = buildMeasureCacheKey(data, textStyle, roundedWidth, widthMode, roundedHeight, heightMode)
                    + "_" + numberOfLines + "_" + (adjustsFontSizeToFit ? 1 : 0);
            // A hit returns before the dummy view is created or touched.
            float[] cachedResult = mMeasureCache.get(cacheKey);
            if (cachedResult != null) {
                return YogaMeasureOutput.make(cachedResult[0], cachedResult[1]);
            }

            boolean shouldCreateView = mDummyView == null;
            if (shouldCreateView) {
                // The cast needs a ReactContext; any other context throws, and the catch below
                // turns that into a zero size.
                mDummyView = new EDRichTextView((ReactContext) context);
                mDummyView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                mDummyView.setMeasuring(true);
            }

            // A new view must always be filled, because the last-props defaults (null, null, 0,
            // false) could equal the incoming props and would make isPropsChanged report no
            // change.
            if (shouldCreateView || isPropsChanged(data, textStyle, numberOfLines, adjustsFontSizeToFit)) {
                mDummyView.setRichTextData(data);
                mDummyView.setRichTextStyle(textStyle);
                mDummyView.setRichTextNumberOfLines(numberOfLines);
                mDummyView.setRichTextAdjustsFontSizeToFit(adjustsFontSizeToFit);

                mLastMeasureData = data;
                mLastMeasureTextStyle = textStyle;
                mLastMeasureNumberOfLines = numberOfLines;
                mLastMeasureAdjustsFontSizeToFit = adjustsFontSizeToFit;
            }

            // Yoga passes DIP while MeasureSpec needs pixels; the cast drops the fraction, and the
            // unrounded sizes are used here.
            int widthSpecPixels = (int) PixelUtil.toPixelFromDIP(width);
            int heightSpecPixels = (int) PixelUtil.toPixelFromDIP(height);

            // UNDEFINED, and any mode other than EXACTLY or AT_MOST, becomes UNSPECIFIED.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    widthSpecPixels,
                    widthMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY
                            : widthMode == YogaMeasureMode.AT_MOST ? View.MeasureSpec.AT_MOST
                            : View.MeasureSpec.UNSPECIFIED
            );

            int heightSpec = View.MeasureSpec.makeMeasureSpec(
                    heightSpecPixels,
                    heightMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY
                            : heightMode == YogaMeasureMode.AT_MOST ? View.MeasureSpec.AT_MOST
                            : View.MeasureSpec.UNSPECIFIED
            );

            mDummyView.measure(widthSpec, heightSpec);

            // Pixel sizes from the Android measure pass, used unless a case below replaces them.
            int measuredWidth = mDummyView.getMeasuredWidth();
            int measuredHeight = mDummyView.getMeasuredHeight();

            // A single line in a loose width takes the text's full unwrapped width plus horizontal
            // padding, e.g. a desired width of 180.2 px with 8 px padding each side gives 181 + 16
            // = 197 px. Under AT_MOST 100 dp at density 1, that is capped to 100 px.
            if (numberOfLines == 1 && (widthMode == YogaMeasureMode.AT_MOST || widthMode == YogaMeasureMode.UNDEFINED)) {
                CharSequence text = mDummyView.getText();
                if (!TextUtils.isEmpty(text)) {
                    int singleLineWidth = (int) Math.ceil(
                            Layout.getDesiredWidth(
                                    text,
                                    mDummyView.getPaint()
                            )
                    ) + mDummyView.getPaddingLeft() + mDummyView.getPaddingRight();

                    if (widthMode == YogaMeasureMode.AT_MOST && width > 0) {
                        measuredWidth = Math.min(singleLineWidth, (int) PixelUtil.toPixelFromDIP(width));
                    } else {
                        measuredWidth = singleLineWidth;
                    }
                }
            }

            // An undefined or non-positive width replaces the width with the unwrapped text width,
            // even if the single-line step above already set it; this runs only once the view has
            // a layout.
            if ((widthMode == YogaMeasureMode.UNDEFINED || width - 0 <= 1e-6) && mDummyView.getLayout() != null) {
                CharSequence text = mDummyView.getText();
                if (!TextUtils.isEmpty(text)) {
                    int singleLineWidth = (int) Math.ceil(
                            Layout.getDesiredWidth(
                                    text,
                                    mDummyView.getPaint()
                            )
                    ) + mDummyView.getPaddingLeft() + mDummyView.getPaddingRight();
                    measuredWidth = singleLineWidth;

                    // When the height is also undefined or non-positive, it is rebuilt from a
                    // StaticLayout that uses the view's paint, line spacing and font padding.
                    if (heightMode == YogaMeasureMode.UNDEFINED || height - 0 <= 1e-6) {
                        // This is the rounded-up desired width again, because the padding was just
                        // added and is removed here.
                        int availableWidth = measuredWidth - mDummyView.getPaddingLeft() - mDummyView.getPaddingRight();
                        if (availableWidth > 0) {
                            StaticLayout staticLayout = new StaticLayout(
                                    text,
                                    mDummyView.getPaint(),
                                    availableWidth,
                                    Layout.Alignment.ALIGN_NORMAL,
                                    mDummyView.getLineSpacingMultiplier(),
                                    mDummyView.getLineSpacingExtra(),
                                    mDummyView.getIncludeFontPadding()
                            );
                            measuredHeight = staticLayout.getHeight() + mDummyView.getPaddingTop() + mDummyView.getPaddingBottom();
                        }
                    }
                }
            }

            // Converted back to DIP before caching, so a hit returns the same units Yoga expects.
            float resultWidth = PixelUtil.toDIPFromPixel(measuredWidth);
            float resultHeight = PixelUtil.toDIPFromPixel(measuredHeight);

            mMeasureCache.put(cacheKey, new float[]{resultWidth, resultHeight});

            return YogaMeasureOutput.make(resultWidth, resultHeight);
        } catch (Exception e) {
            return YogaMeasureOutput.make(0, 0);
        }
    }

    @NonNull
    @Override
    public EDRichTextView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new EDRichTextView(reactContext);
    }

    @Override
    public void setAdjustsFontSizeToFit(EDRichTextView view, boolean value) {
        view.setRichTextAdjustsFontSizeToFit(value);
    }

    @Override
    public void setData(EDRichTextView view, @Nullable String value) {
        view.setRichTextData(value);
    }

    @Override
    public void setNumberOfLines(EDRichTextView view, int value) {
        view.setRichTextNumberOfLines(value);
    }

    @Override
    public void setTextStyle(EDRichTextView view, @Nullable String value) {
        view.setRichTextStyle(value);
    }

    /**
     * Sent as onPress for the view's tag, with no event data.
     */
    public static class PressEvent extends Event<PressEvent> {
        public PressEvent(int viewId) {
            super(viewId);
        }

        @NonNull
        @Override
        public String getEventName() {
            return "onPress";
        }

        @Override
        public void dispatch(@NonNull RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
        }
    }

    /**
     * Sent as onItemPress; the payload is passed on as given, with no copy.
     */
    public static class ItemPressEvent extends Event<ItemPressEvent> {
        public final WritableMap payload;

        public ItemPressEvent(int viewId, @NonNull WritableMap payload) {
            super(viewId);
            this.payload = payload;
        }

        @NonNull
        @Override
        public String getEventName() {
            return "onItemPress";
        }

        @Override
        public void dispatch(@NonNull RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), payload);
        }
    }

    /**
     * Sent as onIntrinsicSizeChange, carrying the payload it was built with.
     */
    public static class IntrinsicSizeChangeEvent extends Event<IntrinsicSizeChangeEvent> {
        public final WritableMap payload;

        public IntrinsicSizeChangeEvent(int viewId, @NonNull WritableMap payload) {
            super(viewId);
            this.payload = payload;
        }

        @NonNull
        @Override
        public String getEventName() {
            return "onIntrinsicSizeChange";
        }

        @Override
        public void dispatch(@NonNull RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), payload);
        }
    }
}
