/*
 * Shows a list of payment methods as fixed-size RecyclerView cards, each with an icon, a title, up
 * to two description lines and a loading spinner. Callers push a list through setItems and
 * register a click listener; each card's click reports its position and model back through that
 * listener. Each bind restyles the card from the model's integer state, and setLoadingItem
 * rewrites those states to move the spinner onto one row. All cards share one height, computed
 * once from the whole list and cached until the next setItems call.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.listener.OnPayMethodClickListener;

import java.util.ArrayList;
import java.util.List;

public class UniversalPayThirdAdapter extends RecyclerView.Adapter {

    /**
     * Must stay non-null, because getItemCount, setLoadingItem and binding call size() or get() on
     * it directly.
     */
    private List<UniversalPayItemModel> items = new ArrayList();
    private OnPayMethodClickListener clickListener;

    /**
     * 缓存条目布局尺寸，数据变化时重置
     */
    private Integer cachedItemWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ThirdPayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setOnPayMethodClickListener(OnPayMethodClickListener listener) {
        clickListener = listener;
    }

    /*
     * ============================================================================
     * 数据处理
     * ============================================================================
     */
    public void setItems(List<UniversalPayItemModel> items) {
        // Clears the cached height first so the next bind recomputes it from the new list's
        // descriptions.
        cachedItemWidth = null;
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Puts the row at position into state 5 (spinner shown) and moves every row in state 1
     * (selected) to state 2, leaving rows in other states alone. For example, states [1, 2, 0]
     * with position 2 become [2, 2, 5]. An out-of-range position sets no spinner but still clears
     * the selection.
     */
    public void setLoadingItem(int position) {
        final int itemSize = items.size();

        for (int i = 0; i < itemSize; i++) {
            final UniversalPayItemModel item = items.get(i);

            if (i == position) {
                item.setState(5);
            } else if (item.getState() == 1) {
                item.setState(2);
            }

            // Every row is refreshed, not just the changed ones, so the rebind redraws each card
            // from its updated state.
            notifyItemChanged(i);
        }
    }

    public ThirdPayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.universal_pay_third_item, parent, false);
        return new ThirdPayViewHolder(itemView);
    }

    public void bindItemViewHolder(ThirdPayViewHolder vh, final int position) {
        // The model is read before the null checks, so position must be a valid index.
        final UniversalPayItemModel item = items.get(position);
        if (vh == null || item == null) {
            return;
        }

        // Holders are recycled, so visibility, enabled, selected, alpha and text colours are reset
        // on every bind before the state switch changes them.
        final Context context = vh.container.getContext();

        vh.container.setVisibility(View.VISIBLE);
        vh.container.setEnabled(true);
        vh.container.setSelected(false);
        vh.container.setContentDescription(item.name);

        vh.icon.setImageAlpha(255);
        vh.title.setTextColor(context.getResources().getColor(R.color.color_333333));
        // secondDescColors is the colour list the layout gave this view, so restoring it undoes
        // the flat grey a disabled bind may have left.
        vh.secondDesc.setTextColor(vh.secondDescColors);

        loadIcon(vh.icon, item);
        setTextOrHide(vh.title, item.name);

        // The first description shows descFirstLine in grey if present, otherwise marketDesc in
        // orange, otherwise it is hidden.
        if (!TextUtils.isEmpty(item.descFirstLine)) {
            vh.firstDesc.setTextColor(context.getResources().getColor(R.color.color_757575));
            this.setTextOrHide(vh.firstDesc, item.descFirstLine);
        } else if (!TextUtils.isEmpty(item.marketDesc)) {
            vh.firstDesc.setTextColor(context.getResources().getColor(R.color.color_FF7F41));
            this.setTextOrHide(vh.firstDesc, item.marketDesc);
        } else {
            this.setTextOrHide(vh.firstDesc, null);
        }

        setTextOrHide(vh.secondDesc, item.descSecondLine);

        // States 2, 3 and 4 only hide the spinner. State 0 greys out the card and disables clicks,
        // state 1 marks it selected, and state 5 shows the spinner. A state not listed leaves the
        // spinner's visibility as a previous bind set it.
        switch (item.getState()) {
            case 0:
                vh.progress.setVisibility(View.GONE);
                // 102 of 255 draws the icon at about 40% opacity.
                vh.icon.setImageAlpha(102);
                vh.title.setTextColor(context.getResources().getColor(R.color.color_B3B3B3));
                vh.firstDesc.setTextColor(context.getResources().getColor(R.color.color_B3B3B3));
                vh.secondDesc.setTextColor(context.getResources().getColor(R.color.color_B3B3B3));
                vh.container.setEnabled(false);
                break;
            case 1:
                vh.progress.setVisibility(View.GONE);
                vh.container.setSelected(true);
                break;
            case 2:
                vh.progress.setVisibility(View.GONE);
                break;
            case 5:
                vh.progress.setVisibility(View.VISIBLE);
                break;
            case 3:
                vh.progress.setVisibility(View.GONE);
                break;
            case 4:
                vh.progress.setVisibility(View.GONE);
                break;
        }

        // 宽度固定，高度取决于是否有条目同时带两行描述
        vh.container.setLayoutParams(new FrameLayout.LayoutParams(dimenToPx(context, R.dimen.dp_75), computeItemWidth(context)));

        // The listener captures this bind's position and item. It reads clickListener at click
        // time, so a listener set after binding is still used.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPayMethodClick(position, item);
                }
            }
        });
    }

    /**
     * Returns the value used as the card height, not its width. It is dp_70, or dp_85 if any item
     * has a second description line together with either a first line or a market description. For
     * example, items [second line plus market text, first line only] give dp_85. A null context or
     * an empty list returns 0 without caching, so a later call tries again.
     */
    private int computeItemWidth(Context context) {
        if (cachedItemWidth != null) {
            return cachedItemWidth;
        }
        if (context == null || items == null || items.size() <= 0) {
            return 0;
        }
        // Starts from the smaller size. Any qualifying item raises it, and later items never lower
        // it again.
        cachedItemWidth = dimenToPx(context, R.dimen.dp_70);
        for (UniversalPayItemModel item : items) {
            if (!TextUtils.isEmpty(item.descSecondLine)
                    && (!TextUtils.isEmpty(item.marketDesc) || !TextUtils.isEmpty(item.descFirstLine))) {
                cachedItemWidth = dimenToPx(context, R.dimen.dp_85);
            }
        }
        return cachedItemWidth;
    }

    /**
     * getDimension already converts the dp resource to pixels; the cast truncates the fraction.
     */
    private int dimenToPx(Context context, int dimen) {
        return (int) context.getResources().getDimension(dimen);
    }

    private void loadIcon(ImageView target, UniversalPayItemModel item) {
        // The Glide clear cancels any load still pending for this recycled view, so it cannot
        // overwrite the fallback drawable set next.
        if (TextUtils.isEmpty(item.iconURL)) {
            Glide.with(target.getContext()).clear(target);
            setFallbackIcon(target, item.id);
            return;
        }
        try {
            // A failure while starting the request falls back to the built-in icon. A download
            // that fails later is not caught here.
            Glide.with(target.getContext()).load(item.iconURL).into(target);
        } catch (Exception e) {
            e.printStackTrace();
            setFallbackIcon(target, item.id);
        }
    }

    /**
     * Maps a payment-method id to a bundled drawable. An id not listed sets nothing, so the view
     * keeps whatever it was already showing.
     */
    private void setFallbackIcon(ImageView target, int pid) {
        switch (pid) {
            case 194:
            case 133:
            case 127:
                target.setImageResource(R.mipmap.pay_icon_wechat);
                break;
            case 134:
            case 128:
                target.setImageResource(R.mipmap.pay_icon_alipay);
                break;
            case 144:
            case 132:
                target.setImageResource(R.mipmap.pay_icon_qqwallet);
                break;
            case 136:
            case 135:
                target.setImageResource(R.mipmap.pay_icon_yiwangtong);
                break;
            case 9100:
                target.setImageResource(R.mipmap.pay_icon_lovepay);
                break;
            case 150:
                target.setImageResource(R.mipmap.pay_icon_visa);
                break;
            case 161:
                target.setImageResource(R.mipmap.pay_icon_dd_credit);
                break;
            case 162:
                target.setImageResource(R.mipmap.pay_icon_zhift);
                break;
            case 123:
                target.setImageResource(R.mipmap.pay_icon_chuxingcard);
                break;
            case 126:
                target.setImageResource(R.mipmap.pay_icon_balance);
                break;
            case 115:
                target.setImageResource(R.mipmap.pay_icon_dd_thcz);
                break;
            case 108:
                target.setImageResource(R.mipmap.pay_icon_experience_card);
                break;
            case 180:
                target.setImageResource(R.mipmap.pay_icon_change);
                break;
            case 121:
                target.setImageResource(R.mipmap.pay_icon_company);
                break;
            case 118:
                target.setImageResource(R.mipmap.pay_icon_yufu);
                break;
            case 3001:
                target.setImageResource(R.mipmap.pay_icon_family);
                break;
        }
    }

    /**
     * Empty or null text removes the view from layout with GONE rather than INVISIBLE, so the
     * remaining lines close up.
     */
    private void setTextOrHide(TextView tvTitle, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card's child views once per inflated layout, so binding never searches the view
     * tree.
     */
    class ThirdPayViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView icon;
        private TextView title;
        private TextView firstDesc;
        private TextView secondDesc;
        private ProgressBar progress;
        private ColorStateList secondDescColors;

        public ThirdPayViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.universal_pay_third_item_root);
            icon = itemView.findViewById(R.id.universal_pay_third_item_icon);
            title = itemView.findViewById(R.id.universal_pay_third_item_title);
            firstDesc = itemView.findViewById(R.id.universal_pay_third_item_first_desc);
            secondDesc = itemView.findViewById(R.id.universal_pay_third_item_second_desc);
            // Taken right after inflation, before any bind changes it, so it holds the colours the
            // layout defines.
            secondDescColors = secondDesc.getTextColors();
            progress = itemView.findViewById(R.id.universal_pay_third_item_loading);
        }
    }
}
