/*
 * Converts rich text given as JSON (an array of text or image items plus a separate root style
 * object) into an Android spanned string, and applies a style directly to a TextView.
 * parseRichText produces a ParsedRichText holding the root style and the nodes, and
 * buildSpannedText walks those nodes in order: each node adds its text, or one object replacement
 * character for an image, and then gets spans for its style, line height, image drawable and press
 * callback. The drawable source and the press listener are supplied by the caller and keyed by the
 * node's index. A node style overrides the root style field by field when fonts are measured, and
 * the tallest measured font decides which smaller text runs get vertically centered. Sizes arrive
 * in dp and are stored as rounded pixels, and malformed JSON produces empty results instead of
 * exceptions.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hummer.render.utility.YogaAttrUtils;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.text.ReactTypefaceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static helpers, constants and nested types, and keeps no state between calls.
 */
public final class EDRichTextHelper {
    public static final String RT_STYLE = "style";

    /**
     * Exclusive-exclusive flags keep any text later inserted at a span's edge from inheriting that
     * span.
     */
    public static final int SPAN_FLAGS = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public static final String RT_TEXT = "text";

    public static final String RT_IMAGE = "image";

    public static final String RT_COLOR = "color";

    public static final String RT_BACKGROUND_COLOR = "backgroundColor";

    public static final String RT_FONT_FAMILY = "fontFamily";

    public static final String RT_FONT_SIZE = "fontSize";

    public static final String RT_LINE_HEIGHT = "lineHeight";

    public static final String RT_FONT_WEIGHT = "fontWeight";

    public static final String RT_FONT_STYLE = "fontStyle";

    public static final String RT_TEXT_DECORATION_LINE = "textDecorationLine";

    /**
     * Read only when textDecorationLine is absent; parseStyle uses it as the fallback.
     */
    public static final String RT_TEXT_DECORATION = "textDecoration";

    public static final String RT_TEXT_ALIGN = "textAlign";

    public static final String RT_TEXT_ALIGN_VERTICAL = "textAlignVertical";

    public static final String RT_IMAGE_WIDTH = "imageWidth";

    public static final String RT_IMAGE_HEIGHT = "imageHeight";

    public static final String RT_IMAGE_ALIGN = "imageAlign";

    public static final String IMAGE_ALIGN_BASELINE = "baseline";

    public static final String IMAGE_ALIGN_TOP = "top";

    public static final String IMAGE_ALIGN_BOTTOM = "bottom";

    public static final String IMAGE_ALIGN_CENTER = "center";

    /**
     * Each image node takes up exactly one of these characters, so its image span covers a single
     * position in the built text.
     */
    public static final String OBJECT_REPLACEMENT_CHARACTER = "\uFFFC";

    /**
     * Ascent is negative, so ascent -20 and descent 5 give 25. A null argument gives 0, which
     * means any measured font wins the comparison in findLargestFontMetrics.
     */
    public static int getFontHeight(@Nullable Paint.FontMetricsInt fontMetricsInt) {
        return fontMetricsInt == null ? 0 : fontMetricsInt.descent - fontMetricsInt.ascent;
    }

    // Maps the alignment name to the vertical alignment code used by ImageSpanEx.
    public static int parseImageAlign(@Nullable String imageAlign) {
        // A null or empty name maps to the same code as baseline. parseNode turns a missing
        // imageAlign key into center, so this branch is reached only when the key is present but
        // empty.
        if (TextUtils.isEmpty(imageAlign)) {
            return 1;
        }
        switch (imageAlign) {
            case IMAGE_ALIGN_TOP:
                return 3;
            case IMAGE_ALIGN_BOTTOM:
                return 0;
            case IMAGE_ALIGN_CENTER:
                return 4;
            case IMAGE_ALIGN_BASELINE:
            default:
                return 1;
        }
    }

    /**
     * Starts from the root style measured on its own, then measures each text node with its style
     * merged over the root. Image nodes and empty texts are skipped. Only a strictly taller font
     * replaces the current one, so on a tie the earlier metrics are kept.
     */
    @Nullable
    public static Paint.FontMetricsInt findLargestFontMetrics(@NonNull Context context, @NonNull ParsedRichText parsedRichText) {
        Paint.FontMetricsInt fontMetricsInt = measureFontMetrics(context, parsedRichText.rootStyle, parsedRichText.rootStyle);
        int fontHeight = getFontHeight(fontMetricsInt);
        for (RichTextNode node : parsedRichText.nodes) {
            if (node.hasImage() || TextUtils.isEmpty(node.text)) {
                continue;
            }
            Paint.FontMetricsInt nodeMetrics = measureFontMetrics(context, parsedRichText.rootStyle, node.style);
            int nodeHeight = getFontHeight(nodeMetrics);
            if (nodeHeight > fontHeight) {
                fontHeight = nodeHeight;
                fontMetricsInt = nodeMetrics;
            }
        }
        return fontMetricsInt;
    }

    /**
     * Uses 14sp when the merged style has no positive font size. Only size, family, weight and
     * italic affect the result; line height and letter spacing are ignored here.
     */
    @NonNull
    public static Paint.FontMetricsInt measureFontMetrics(@NonNull Context context, @NonNull RichTextStyle rootStyle, @NonNull RichTextStyle nodeStyle) {
        RichTextStyle resolvedStyle = mergeStyle(rootStyle, nodeStyle);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(resolvedStyle.fontSizePx != null && resolvedStyle.fontSizePx > 0
                ? resolvedStyle.fontSizePx
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics()));
        Typeface typeface = resolvedStyle.createTypeface(context);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(Typeface.defaultFromStyle(resolvedStyle.getTypefaceStyle()));
        }
        return textPaint.getFontMetricsInt();
    }

    /**
     * The root style is parsed separately, so broken item JSON still keeps a valid root style.
     * Entries that are not objects are skipped, but their position still counts, so node indices
     * follow the JSON array and can have gaps. Any exception drops every node parsed so far, so
     * the result holds either all valid nodes or none.
     */
    @NonNull
    public static ParsedRichText parseRichText(@Nullable String textDataJson, @Nullable String textStyleJson) {
        RichTextStyle rootStyle = parseTextStyle(textStyleJson);
        List<RichTextNode> nodes = new ArrayList<>();
        if (TextUtils.isEmpty(textDataJson)) {
            return new ParsedRichText(rootStyle, nodes);
        }

        try {
            JSONArray jsonArray = new JSONArray(textDataJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                RichTextNode node = parseNode(i, item);
                if (node != null) {
                    nodes.add(node);
                }
            }
        } catch (Exception ignored) {
            nodes.clear();
        }
        return new ParsedRichText(rootStyle, nodes);
    }

    /**
     * The index is the item's position in the JSON array and is later passed to the
     * DrawableProvider and the ItemPressListener. When both text and image are present, the image
     * takes priority for display (see getDisplayText).
     */
    @Nullable
    public static RichTextNode parseNode(int index, @NonNull JSONObject item) {
        String text = item.optString(RT_TEXT, "");
        String image = emptyToNull(item.optString(RT_IMAGE, null));
        RichTextStyle nodeStyle = parseStyle(item.optJSONObject(RT_STYLE));
        // An item with neither text nor image would add no characters, so it is dropped and null
        // is returned.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(image)) {
            return null;
        }
        Integer imageWidthPx = parseDimensionPx(item.opt(RT_IMAGE_WIDTH));
        Integer imageHeightPx = parseDimensionPx(item.opt(RT_IMAGE_HEIGHT));
        String imageAlign = emptyToNull(item.optString(RT_IMAGE_ALIGN, IMAGE_ALIGN_CENTER));
        return new RichTextNode(index, text, image, imageWidthPx, imageHeightPx, imageAlign, nodeStyle);
    }

    /**
     * Each non-null node field wins over the root field; for example, root color red with size 14
     * and node size 20 gives red at 20. A null node style returns the root instance itself, not a
     * copy, so callers must not change the result.
     */
    @NonNull
    public static RichTextStyle mergeStyle(@NonNull RichTextStyle rootStyle, @Nullable RichTextStyle nodeStyle) {
        if (nodeStyle == null) {
            return rootStyle;
        }
        RichTextStyle merged = new RichTextStyle();
        merged.color = nodeStyle.color != null ? nodeStyle.color : rootStyle.color;
        merged.backgroundColor = nodeStyle.backgroundColor != null ? nodeStyle.backgroundColor : rootStyle.backgroundColor;
        merged.fontFamily = nodeStyle.fontFamily != null ? nodeStyle.fontFamily : rootStyle.fontFamily;
        merged.fontSizePx = nodeStyle.fontSizePx != null ? nodeStyle.fontSizePx : rootStyle.fontSizePx;
        merged.lineHeightPx = nodeStyle.lineHeightPx != null ? nodeStyle.lineHeightPx : rootStyle.lineHeightPx;
        merged.fontWeight = nodeStyle.fontWeight != null ? nodeStyle.fontWeight : rootStyle.fontWeight;
        merged.fontStyle = nodeStyle.fontStyle != null ? nodeStyle.fontStyle : rootStyle.fontStyle;
        merged.letterSpacing = nodeStyle.letterSpacing != null ? nodeStyle.letterSpacing : rootStyle.letterSpacing;
        merged.textDecoration = nodeStyle.textDecoration != null ? nodeStyle.textDecoration : rootStyle.textDecoration;
        merged.textAlign = nodeStyle.textAlign != null ? nodeStyle.textAlign : rootStyle.textAlign;
        merged.textAlignVertical = nodeStyle.textAlignVertical != null ? nodeStyle.textAlignVertical : rootStyle.textAlignVertical;
        return merged;
    }

    /**
     * Missing or empty keys stay null, which means inherit from the root. Font size and line
     * height are converted from dp to pixels, but letterSpacing is stored as it is given.
     */
    @NonNull
    public static RichTextStyle parseStyle(@Nullable JSONObject styleJson) {
        RichTextStyle style = new RichTextStyle();
        if (styleJson == null) {
            return style;
        }

        style.color = parseColor(styleJson.opt(RT_COLOR));
        style.backgroundColor = parseColor(styleJson.opt(RT_BACKGROUND_COLOR));
        style.fontFamily = emptyToNull(styleJson.optString(RT_FONT_FAMILY, null));
        style.fontWeight = emptyToNull(styleJson.optString(RT_FONT_WEIGHT, null));
        style.fontStyle = emptyToNull(styleJson.optString(RT_FONT_STYLE, null));
        style.fontSizePx = parseDimensionPx(styleJson.opt(RT_FONT_SIZE));
        style.lineHeightPx = parseDimensionPx(styleJson.opt(RT_LINE_HEIGHT));
        style.letterSpacing = parseFloatValue(styleJson.opt("letterSpacing"));
        // textDecorationLine takes precedence; textDecoration is read only as the fallback when
        // the first key is missing.
        style.textDecoration = emptyToNull(styleJson.optString(RT_TEXT_DECORATION_LINE, styleJson.optString(RT_TEXT_DECORATION, null)));
        style.textAlign = emptyToNull(styleJson.optString(RT_TEXT_ALIGN, null));
        style.textAlignVertical = emptyToNull(styleJson.optString(RT_TEXT_ALIGN_VERTICAL, null));
        return style;
    }

    /**
     * The root style's own color, size and typeface are not added as spans here; spans come from
     * each node's own fields, except that the root line height fills in for nodes that lack one.
     * The largest font metrics are measured once, before the loop, and are shared by every node's
     * vertical-centering check.
     */
    @NonNull
    public static CharSequence buildSpannedText(@NonNull Context context, @NonNull ParsedRichText parsedRichText, @NonNull DrawableProvider drawableProvider, @Nullable ItemPressListener itemPressListener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Paint.FontMetricsInt maxFontMetrics = findLargestFontMetrics(context, parsedRichText);
        for (RichTextNode node : parsedRichText.nodes) {
            // Start and end are measured around each append, so each span covers exactly that
            // node's characters.
            int start = builder.length();
            builder.append(node.getDisplayText());
            int end = builder.length();
            // Guards against a node that adds no characters, so that no zero-length span is ever
            // set.
            if (end <= start) {
                continue;
            }

            applyNodeStyle(context, builder, parsedRichText.rootStyle, node, maxFontMetrics, start, end);
            // The node's own line height is already applied by applyNodeStyle; otherwise fall back to the root one.
            boolean nodeHasLineHeight = node.style != null && node.style.lineHeightPx != null && node.style.lineHeightPx > 0;
            if (!nodeHasLineHeight && parsedRichText.rootStyle != null && parsedRichText.rootStyle.lineHeightPx != null && parsedRichText.rootStyle.lineHeightPx > 0) {
                builder.setSpan(new ExactLineHeightSpan(parsedRichText.rootStyle.lineHeightPx), start, end, SPAN_FLAGS);
            }

            // Uses the provider's drawable when it has one. Otherwise, if both sizes are positive,
            // a transparent placeholder of that size reserves the image's box. With neither, the
            // replacement character stays in the text without an image span.
            if (node.hasImage()) {
                Drawable drawable = drawableProvider.getDrawable(node.index);
                if (drawable != null) {
                    applyDrawableSpan(builder, node, drawable, start, end);
                } else if (node.imageWidthPx != null && node.imageWidthPx > 0 && node.imageHeightPx != null && node.imageHeightPx > 0) {
                    Drawable placeholder = new ColorDrawable(Color.TRANSPARENT);
                    placeholder.setBounds(0, 0, node.imageWidthPx, node.imageHeightPx);
                    builder.setSpan(new ImageSpanEx(placeholder, parseImageAlign(node.imageAlign)), start, end, SPAN_FLAGS);
                }
            }

            // Every node gets a click span when a listener is given, image nodes included; the
            // callback receives the node's JSON index.
            if (itemPressListener != null) {
                builder.setSpan(new ItemClickSpan(node.index, itemPressListener), start, end, SPAN_FLAGS);
            }
        }
        return builder;
    }

    /**
     * A number is used directly as an ARGB int; a JSON long 0xFFFF0000 becomes -65536 through
     * intValue. Non-empty strings go to YogaAttrUtils. Anything else, including empty strings,
     * gives null.
     */
    @Nullable
    public static Integer parseColor(@Nullable Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            return YogaAttrUtils.parseColor((String) value);
        }
        return null;
    }

    /**
     * Treats the value as dp and rounds after conversion; for example, 14 at density 2.75 gives
     * 38.5, which rounds to 39. Zero and negative values are returned as they are, and callers
     * check for a positive value themselves.
     */
    @Nullable
    public static Integer parseDimensionPx(@Nullable Object value) {
        Float floatValue = parseFloatValue(value);
        if (floatValue == null) {
            return null;
        }
        return Math.round(PixelUtil.toPixelFromDIP(floatValue));
    }

    /**
     * Accepts numbers or numeric strings. An unparseable string gives null instead of throwing.
     */
    @Nullable
    public static Float parseFloatValue(@Nullable Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Float.parseFloat((String) value);
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public static String emptyToNull(@Nullable String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Adds spans only for fields set on the node itself; the root style is used only in the
     * vertical-centering test. A node style that is null adds nothing.
     */
    public static void applyNodeStyle(@NonNull Context context, @NonNull SpannableStringBuilder builder, @NonNull RichTextStyle rootStyle, @NonNull RichTextNode node, @Nullable Paint.FontMetricsInt maxFontMetrics, int start, int end) {
        RichTextStyle style = node.style;
        if (style == null) {
            return;
        }

        if (style.color != null) {
            builder.setSpan(new ForegroundColorSpan(style.color), start, end, SPAN_FLAGS);
        }
        if (style.backgroundColor != null) {
            builder.setSpan(new BackgroundColorSpan(style.backgroundColor), start, end, SPAN_FLAGS);
        }
        if (style.fontSizePx != null && style.fontSizePx > 0) {
            builder.setSpan(new AbsoluteSizeSpan(style.fontSizePx, false), start, end, SPAN_FLAGS);
        }
        if (style.lineHeightPx != null && style.lineHeightPx > 0) {
            builder.setSpan(new ExactLineHeightSpan(style.lineHeightPx), start, end, SPAN_FLAGS);
        }

        // A typeface built from fontFamily replaces the whole font. Without one, a StyleSpan is
        // added only when weight or italic differ from normal, so plain text gets no style span.
        Typeface typeface = style.createTypeface(context);
        if (typeface != null) {
            builder.setSpan(new TypefaceSpanEx(typeface), start, end, SPAN_FLAGS);
        } else {
            int typefaceStyle = style.getTypefaceStyle();
            if (typefaceStyle != Typeface.NORMAL) {
                builder.setSpan(new StyleSpan(typefaceStyle), start, end, SPAN_FLAGS);
            }
        }

        if (style.hasUnderline()) {
            builder.setSpan(new UnderlineSpan(), start, end, SPAN_FLAGS);
        }
        if (style.hasLineThrough()) {
            builder.setSpan(new StrikethroughSpan(), start, end, SPAN_FLAGS);
        }

        // Centering applies only to text nodes when neither the node nor the root sets a line
        // height, since a line-height span already changes the line metrics. It also needs the
        // node's merged font to be shorter than the tallest font by more than one pixel.
        if (!node.hasImage() && !TextUtils.isEmpty(node.text) && maxFontMetrics != null && !hasLineHeight(style) && !hasLineHeight(rootStyle) && needsVerticalCentering(context, rootStyle, style, maxFontMetrics)) {
            builder.setSpan(new VerticalCenterSpan(), start, end, SPAN_FLAGS);
        }
    }

    public static boolean hasLineHeight(@NonNull RichTextStyle style) {
        return style.lineHeightPx != null && style.lineHeightPx > 0;
    }

    /**
     * The one-pixel threshold absorbs rounding differences. With a tallest font of 40px, a 38px
     * font is centered (difference 2), but a 39px font is not.
     */
    public static boolean needsVerticalCentering(@NonNull Context context, @NonNull RichTextStyle rootStyle, @NonNull RichTextStyle nodeStyle, @NonNull Paint.FontMetricsInt baseFontMetrics) {
        Paint.FontMetricsInt targetFontMetrics = measureFontMetrics(context, rootStyle, nodeStyle);
        return getFontHeight(baseFontMetrics) - getFontHeight(targetFontMetrics) > 1;
    }

    /**
     * Creates a new drawable from the source's constant state and mutates it, so the bounds set
     * here do not change the provider's instance. A positive explicit size wins over the intrinsic
     * size.
     */
    public static void applyDrawableSpan(@NonNull SpannableStringBuilder builder, @NonNull RichTextNode node, @NonNull Drawable sourceDrawable, int start, int end) {
        Drawable drawable = sourceDrawable.getConstantState() != null
                ? sourceDrawable.getConstantState().newDrawable().mutate()
                : sourceDrawable.mutate();
        int width = node.imageWidthPx != null && node.imageWidthPx > 0
                ? node.imageWidthPx
                : drawable.getIntrinsicWidth();
        int height = node.imageHeightPx != null && node.imageHeightPx > 0
                ? node.imageHeightPx
                : drawable.getIntrinsicHeight();
        // An intrinsic size of -1, as for a ColorDrawable, or a zero size leaves the node without
        // an image span, so only its replacement character remains.
        if (width <= 0 || height <= 0) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        builder.setSpan(new ImageSpanEx(drawable, parseImageAlign(node.imageAlign)), start, end, SPAN_FLAGS);
    }

    /**
     * Applies the style to the whole view rather than to spans. The typeface is always reset, to a
     * default typeface with the style's bold or italic when no family is given. Letter spacing is
     * skipped without a positive font size, because the conversion divides by it.
     */
    public static void applyStyleToTextView(@NonNull TextView textView, @Nullable RichTextStyle style) {
        if (style == null) {
            return;
        }
        if (style.color != null) {
            textView.setTextColor(style.color);
        }
        if (style.fontSizePx != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.fontSizePx);
        }
        Typeface typeface = style.createTypeface(textView.getContext());
        if (typeface != null) {
            textView.setTypeface(typeface);
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(style.getTypefaceStyle()));
        }
        if (style.letterSpacing != null && style.fontSizePx != null && style.fontSizePx > 0) {
            // setLetterSpacing takes ems, so the value, converted to pixels, is divided by the pixel
            // font size. For example, 2 at density 1 and a 20px font gives 0.1.
            textView.setLetterSpacing(PixelUtil.toPixelFromDIP(style.letterSpacing) / style.fontSizePx);
        }

        // Both decoration flags are cleared first, so a style without decoration removes any
        // underline or strike-through left from an earlier call.
        int flags = textView.getPaintFlags();
        flags &= ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        if (style.hasUnderline()) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        if (style.hasLineThrough()) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        textView.setPaintFlags(flags);

        // An unrecognized or null alignment keeps that axis of the current gravity; for example,
        // textAlign "justify" leaves the horizontal gravity unchanged.
        if (style.textAlign != null || style.textAlignVertical != null) {
            int gravity = textView.getGravity();
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if ("center".equalsIgnoreCase(style.textAlign)) {
                horizontal = Gravity.CENTER_HORIZONTAL;
            } else if ("right".equalsIgnoreCase(style.textAlign) || "end".equalsIgnoreCase(style.textAlign)) {
                horizontal = Gravity.END;
            } else if ("left".equalsIgnoreCase(style.textAlign) || "start".equalsIgnoreCase(style.textAlign)) {
                horizontal = Gravity.START;
            }

            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if ("center".equalsIgnoreCase(style.textAlignVertical)) {
                vertical = Gravity.CENTER_VERTICAL;
            } else if ("bottom".equalsIgnoreCase(style.textAlignVertical)) {
                vertical = Gravity.BOTTOM;
            } else if ("top".equalsIgnoreCase(style.textAlignVertical)) {
                vertical = Gravity.TOP;
            }
            textView.setGravity(horizontal | vertical);
        }
    }

    /**
     * Empty or invalid JSON gives a style with every field null, never an exception.
     */
    @NonNull
    public static RichTextStyle parseTextStyle(@Nullable String textStyleJson) {
        if (TextUtils.isEmpty(textStyleJson)) {
            return new RichTextStyle();
        }
        try {
            return parseStyle(new JSONObject(textStyleJson));
        } catch (Exception ignored) {
            return new RichTextStyle();
        }
    }

    /**
     * Holds the nodes in JSON order, together with the list instance passed in.
     */
    public static final class ParsedRichText {
        public final RichTextStyle rootStyle;
        public final List<RichTextNode> nodes;

        public ParsedRichText(@NonNull RichTextStyle rootStyle, @NonNull List<RichTextNode> nodes) {
            this.rootStyle = rootStyle;
            this.nodes = nodes;
        }
    }

    /**
     * An immutable item of text or image. The text field is never null because the constructor
     * replaces null with an empty string.
     */
    public static final class RichTextNode {
        public final int index;
        public final String text;
        public final String image;
        public final Integer imageWidthPx;
        public final Integer imageHeightPx;
        public final String imageAlign;
        public final RichTextStyle style;

        public RichTextNode(int index, @Nullable String text, @Nullable String image, @Nullable Integer imageWidthPx, @Nullable Integer imageHeightPx, @Nullable String imageAlign, @NonNull RichTextStyle style) {
            this.index = index;
            this.text = text == null ? "" : text;
            this.image = image;
            this.imageWidthPx = imageWidthPx;
            this.imageHeightPx = imageHeightPx;
            this.imageAlign = imageAlign;
            this.style = style;
        }

        public boolean hasImage() {
            return !TextUtils.isEmpty(image);
        }

        /**
         * An image node shows only one replacement character, even when it also has text.
         */
        @NonNull
        public CharSequence getDisplayText() {
            return hasImage() ? OBJECT_REPLACEMENT_CHARACTER : text;
        }
    }

    /**
     * A null field means not set, so mergeStyle falls back to the root value for it. The fields
     * are public and mutable.
     */
    public static final class RichTextStyle implements Serializable {
        private static final long serialVersionUID = 0L;

        public Integer color;

        public Integer backgroundColor;

        public String fontFamily;

        public Integer fontSizePx;

        public Integer lineHeightPx;

        public String fontWeight;

        public String fontStyle;

        public Float letterSpacing;

        public String textDecoration;

        public String textAlign;

        public String textAlignVertical;

        /**
         * Returns null when no family is set or the family is "System", so callers fall back to a
         * default typeface with bold or italic. Otherwise it tries ReactTypefaceUtils with the app
         * assets. When the context is null or that call throws, it falls back to Typeface.create
         * by family name.
         */
        @Nullable
        public Typeface createTypeface(@Nullable Context context) {
            if (TextUtils.isEmpty(fontFamily) || "System".equals(fontFamily)) {
                return null;
            }
            int typefaceStyle = getTypefaceStyle();
            int fontWeight = getFontWeight();
            try {
                if (context != null) {
                    return ReactTypefaceUtils.applyStyles(null, typefaceStyle, fontWeight, fontFamily, context.getAssets());
                }
            } catch (Exception ignored) {
            }
            return Typeface.create(fontFamily, typefaceStyle);
        }

        /**
         * Returns -1 when no weight is set; otherwise the string is parsed by ReactTypefaceUtils.
         */
        public int getFontWeight() {
            if (TextUtils.isEmpty(fontWeight)) {
                return -1;
            }
            return ReactTypefaceUtils.parseFontWeight(fontWeight);
        }

        /**
         * Weight "600" with fontStyle "italic" gives BOLD_ITALIC, while "400" with no style gives
         * NORMAL.
         */
        public int getTypefaceStyle() {
            boolean bold = isBoldWeight(fontWeight);
            boolean italic = "italic".equalsIgnoreCase(fontStyle);
            if (bold && italic) {
                return Typeface.BOLD_ITALIC;
            }
            if (bold) {
                return Typeface.BOLD;
            }
            if (italic) {
                return Typeface.ITALIC;
            }
            return Typeface.NORMAL;
        }

        /**
         * The match is a case-insensitive substring test, so "underline line-through" turns on
         * both this and hasLineThrough.
         */
        public boolean hasUnderline() {
            return !TextUtils.isEmpty(textDecoration) && textDecoration.toLowerCase().contains("underline");
        }

        public boolean hasLineThrough() {
            return !TextUtils.isEmpty(textDecoration) && textDecoration.toLowerCase().contains("line-through");
        }
    }

    /**
     * "bold" in any case, or an integer weight of 500 or more, counts as bold. Other words such as
     * "semibold" and any unparseable string count as not bold.
     */
    public static boolean isBoldWeight(@Nullable String fontWeight) {
        if (TextUtils.isEmpty(fontWeight)) {
            return false;
        }
        if ("bold".equalsIgnoreCase(fontWeight)) {
            return true;
        }
        try {
            int weight = Integer.parseInt(fontWeight);
            return weight >= 500;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The index is the node's JSON position. A null result sends buildSpannedText to the sized
     * placeholder, or to no image span at all.
     */
    @FunctionalInterface
    public interface DrawableProvider {
        @Nullable
        Drawable getDrawable(int index);
    }

    @FunctionalInterface
    public interface ItemPressListener {
        void onItemPress(int index);
    }

    /**
     * Despite the name, this span only sets a minimum line height; a line already taller than
     * heightPx is left unchanged.
     */
    public static final class ExactLineHeightSpan implements LineHeightSpan {
        public final int heightPx;

        public ExactLineHeightSpan(int heightPx) {
            this.heightPx = heightPx;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, @Nullable Paint.FontMetricsInt fm) {
            // A null metrics object or a non-positive height leaves the line unchanged.
            if (fm == null) {
                return;
            }
            int originalHeight = fm.descent - fm.ascent;
            if (originalHeight <= 0) {
                return;
            }

            // Only grows the line; the extra space is split between ascent and descent.
            int expectedHeight = Math.max(heightPx, originalHeight);
            int extra = expectedHeight - originalHeight;
            // With an original height of 30 and heightPx 41, extra is 11 and half is 5: descent
            // grows by 5 and ascent moves up by 6, so an odd pixel goes above the text.
            int half = extra / 2;
            fm.descent += half;
            fm.ascent -= (extra - half);
            // Top and bottom are widened so they still enclose the adjusted ascent and descent.
            fm.bottom = Math.max(fm.bottom, fm.descent);
            fm.top = Math.min(fm.top, fm.ascent);
        }
    }

    /**
     * Reports presses on one node's characters to the listener by node index.
     */
    public static final class ItemClickSpan extends ClickableSpan {
        public final int index;
        public final ItemPressListener listener;

        public ItemClickSpan(int index, @NonNull ItemPressListener listener) {
            this.index = index;
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.onItemPress(index);
        }

        /**
         * Left empty so the clickable text does not get the underline and link color that
         * ClickableSpan applies by default.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }

    // Draws the text centered vertically within the line instead of on the shared baseline.
    public static final class VerticalCenterSpan extends ReplacementSpan {
        /**
         * Shifts the baseline by the gap between the text's center and the row's center, using
         * integer division. With top 0, bottom 40, y 30, ascent -20 and descent 5, the text center
         * is 22 and the row center is 20, so the text is drawn at baseline 28.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            int textCenterY = (y + metricsInt.ascent + y + metricsInt.descent) / 2;
            int rowCenterY = (top + bottom) / 2;
            canvas.drawText(text, start, end, x, y - (textCenterY - rowCenterY), paint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
                fm.ascent = metricsInt.ascent;
                fm.descent = metricsInt.descent;
                fm.top = metricsInt.top;
                fm.bottom = metricsInt.bottom;
            }
            return Math.round(paint.measureText(text, start, end));
        }
    }
}
