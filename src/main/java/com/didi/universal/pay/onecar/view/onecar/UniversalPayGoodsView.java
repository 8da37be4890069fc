/*
 * Shows one purchasable goods item as a card: a title, name, original and current price,
 * description, an optional right-hand price title, and a tap target that toggles selection.
 * bindGoods fills the child views from a GoodList, first appending an entrance parameter to its
 * goods_url. The two click listeners report detail taps and selection changes to the
 * UniversalGoodsListener given through setGoodsListener. Every draw clips the card to a rounded
 * rectangle whose radius comes from setCornerRadius. setGoodsViewStyle switches colors, paddings,
 * icons and the radius between the car and the bike look.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.listener.UniversalGoodsListener;
import com.didi.universal.pay.sdk.method.model.GoodList;
import com.didi.universal.pay.sdk.util.UIUtils;

public class UniversalPayGoodsView extends RelativeLayout {

    /**
     * Values accepted by setGoodsViewStyle; any other value changes nothing but triggers a redraw.
     */
    public static final int STYLE_CAR = 1;
    public static final int STYLE_BIKE = 2;
    public TextView titleView;
    public View rightContainer;
    public TextView rightTitleView;
    public RelativeLayout rootView;
    public ImageView titleImage;
    public HightLightTextView nameView;
    public TextView originalPriceView;
    public TextView priceView;
    public HightLightTextView descView;
    public ImageView checkboxView;
    public RelativeLayout selectView;
    public LinearLayout packageItem;
    public GoodList goods;
    public UniversalGoodsListener goodsListener;


    public Context context;
    public Path clipPath;
    public int cornerRadius;
    public int viewWidth;
    public int viewHeight;
    /**
     * Copied from cornerRadius on each clip update; viewWidth and viewHeight likewise hold the
     * size seen at the last draw.
     */
    public int clipRadius;

    public UniversalPayGoodsView(Context context) {
        this(context, null);
    }


    public UniversalPayGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Starts in the car look: the car background here and a 10 dp radius below, matching what
        // setGoodsViewStyle sets for STYLE_CAR.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.universal_top_area_goods_view_bg));
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(UIUtils.dip2pxInt(getContext(), 10));
        initViews();
    }

    public void setGoodsListener(UniversalGoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is rebuilt from the current size on every draw, so resizes and radius changes
        // take effect. Restoring the saved count keeps the clip from applying to anything the
        // canvas draws after this view.
        int restoreCount = canvas.save();
        updateClipPath();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    public final void appendEntranceParam(GoodList goods) {
        // Mutates the passed GoodList. A url that already contains "entrance" anywhere is left
        // alone, so binding the same object twice adds the parameter only once. Example:
        // "page?id=7" becomes "page?id=7&entrance=3", and "page" becomes "page?entrance=3".
        if (goods != null && !TextUtils.isEmpty(goods.goods_url) && !goods.goods_url.contains("entrance")) {
            if (goods.goods_url.contains("?")) {
                goods.goods_url += "&entrance=3";
            } else {
                goods.goods_url += "?entrance=3";
            }
        }
    }

    public final void updateClipPath() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        clipRadius = cornerRadius;
        clipPath.reset();
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        // Both corner radii are in pixels. For a 300 by 120 pixel view with cornerRadius 30, the
        // path is that full rectangle with 30 px rounded corners.
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public final void initViews() {
        // Inflates into this view, so the lookups below find children of this card; every later
        // method relies on these fields being set here during construction.
        LayoutInflater.from(context).inflate(R.layout.nuiversal_pay_goods_view, this);
        titleView = (TextView)findViewById(R.id.universal_pay_goods_title);
        rightContainer = findViewById(R.id.universal_pay_goods_container_right);
        rightTitleView = (TextView)findViewById(R.id.universal_pay_goods_title_right);
        packageItem = (LinearLayout)findViewById(R.id.universal_pay_package_item);
        rootView = (RelativeLayout) findViewById(R.id.universal_pay_goods_rootview);
        titleImage = (ImageView) findViewById(R.id.universal_pay_goods_title_image);
        nameView = (HightLightTextView) findViewById(R.id.universal_pay_goods_name);
        originalPriceView = (TextView) findViewById(R.id.universal_pay_goods_price_original);
        priceView = (TextView) findViewById(R.id.universal_pay_goods_price_now);
        descView = (HightLightTextView) findViewById(R.id.universal_pay_goods_desc);
        checkboxView = (ImageView) findViewById(R.id.universal_pay_goods_checkbox);
        selectView = (RelativeLayout) findViewById(R.id.universal_pay_goods_select);

        nameView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only items with a non-empty goods_url open details. goodsListener must be set
                // before any tap, since it is called without a null check.
                if (goods != null && !TextUtils.isEmpty(goods.goods_url)) {
                    goodsListener.onGoodsDetailClick(goods);
                }
            }
        });

        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods != null) {
                    // Toggles the select view, mirrors the new state onto the whole card, then
                    // notifies the listener; the selected field of goods itself is not changed
                    // here.
                    selectView.setSelected(!selectView.isSelected());
                    setSelected(selectView.isSelected());
                    goodsListener.onGoodsSelectChanged(goods);
                }
            }
        });
    }

    /**
     * Besides the text view, this shows or hides the whole card, so in bindGoods an empty
     * goods_name hides the card even when other fields have text.
     */
    public final void setHtmlText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(Html.fromHtml(text));
            textView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
            setVisibility(GONE);
        }
    }

    /**
     * When the text is null or empty, only the given text view is hidden; the card's own
     * visibility is untouched.
     */
    public final void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * goods must not be null, because its fields are read right after the url step.
     */
    public void bindGoods(GoodList goods) {
        appendEntranceParam(goods);
        this.goods = goods;
        titleImage.setVisibility(TextUtils.isEmpty(goods.title) ? GONE : VISIBLE);
        setTextOrHide(titleView, goods.title);
        setHtmlText(nameView, goods.goods_name);
        setTextOrHide(originalPriceView, goods.original_price);
        setTextOrHide(priceView, goods.price);
        setTextOrHide(descView, goods.goods_desc);
        // When priceTitle is non-empty this shows the container again after the bike style hid it,
        // so the order of bindGoods and setGoodsViewStyle decides whether it shows.
        rightContainer.setVisibility(TextUtils.isEmpty(goods.priceTitle) ? GONE : VISIBLE);
        setTextOrHide(rightTitleView, goods.priceTitle);

        // Only selected == 1 counts as selected; any other value clears the state of both the
        // select view and the card.
        selectView.setSelected(goods.selected == 1);
        setSelected(goods.selected == 1);
    }

    public void setCornerRadius(int cornerRadius) {
        // The value is in pixels; invalidate leads to a draw, which rebuilds the clip path with
        // this radius.
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setGoodsViewStyle(int viewStyle) {
        if (viewStyle == STYLE_BIKE) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.universal_top_area_goods_view_bg_bike));
            titleView.setBackgroundColor(Color.parseColor("#FC9153"));
            packageItem.setPadding(0,UIUtils.dip2pxInt(context,9),0,0);
            setCornerRadius(UIUtils.dip2pxInt(getContext(), 4));

            titleImage.setImageResource(R.mipmap.universal_top_area_right_bike2);
            nameView.setTextColor(Color.parseColor("#FC9153"));
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            checkboxView.setImageResource(R.drawable.universal_top_area_choose_bike);
            rootView.setPadding(0, 0, 0, UIUtils.dip2pxInt(context, 15));

            // Wrap-content params replace the select view's layout. The car branch does not set
            // them back, so they stay after switching from bike to car.
            LinearLayout.LayoutParams selectLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            selectView.setLayoutParams(selectLp);
            rightContainer.setVisibility(GONE);

        } else if (viewStyle == STYLE_CAR) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.universal_top_area_goods_view_bg));
            titleView.setBackgroundColor(Color.parseColor("#FF6628"));
            packageItem.setPadding(0,UIUtils.dip2pxInt(context,12),0,0);
            setCornerRadius(UIUtils.dip2pxInt(getContext(), 10));

            titleImage.setImageResource(R.mipmap.universal_top_area_right2);
            nameView.setTextColor(Color.parseColor("#5C1908"));
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            checkboxView.setImageResource(R.drawable.universal_top_area_choose);
            rootView.setPadding(0, 0, 0, UIUtils.dip2pxInt(context, 20));

            rightContainer.setVisibility(VISIBLE);
        }
        invalidate();
    }
}
