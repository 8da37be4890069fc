/*
 * Vertical list of payment method rows. setItems copies the models, inflates and binds one row per
 * model, and forwards taps with the row index to the listener. bindItemView draws each row from
 * its model's numeric state, so changing a row's look means changing the model and binding again.
 * setLoadingItem puts one row into state 5 and rebinds every row; while any model holds state 5,
 * further calls do nothing. The items list and the child views share indexes, and setLoadingItem
 * depends on that.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.listener.OnPayMethodClickListener;
import com.didi.universal.pay.onecar.view.onecar.DidipayDeductViewInCashier;
import com.didi.universal.pay.sdk.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class UniversalPayMethodView extends LinearLayout {
    public Context context;
    /**
     * Index i here matches getChildAt(i), because setItems adds exactly one child per item, in
     * order.
     */
    public List<UniversalPayItemModel> items = new ArrayList<>();
    public OnPayMethodClickListener listener;

    public UniversalPayMethodView(Context context) {
        this(context, null);
    }

    public UniversalPayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setListener(OnPayMethodClickListener listener) {
        this.listener = listener;
    }

    /**
     * Hidden rows still exist as children but are GONE, so this scans the models rather than the
     * views.
     */
    public boolean hasHiddenItem() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            UniversalPayItemModel model = items.get(i);
            if (model.isHidden) {
                return true;
            }
        }
        return false;
    }

    public final void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The list is replaced in full, not merged, and every row is rebuilt; an empty list leaves the
     * view with no children.
     */
    public void setItems(List<UniversalPayItemModel> content) {
        items.clear();
        items.addAll(content);      //全量导入

        removeAllViews();

        if (items == null || items.size() == 0) {
            return;
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            final UniversalPayItemModel item = items.get(i);
            // Inflating with a null parent drops the layout's root params, so addView gives the
            // row this LinearLayout's default params.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.universal_outside_item, null);
            bindItemView(itemView, item);

            addView(itemView);

            // position is the item's index in the list passed to setItems, and it is fixed for
            // this row.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so calling setListener after
                    // setItems still takes effect.
                    itemView.setContentDescription(item.name);
                    if (getListener(UniversalPayMethodView.this) != null) {
                        getListener(UniversalPayMethodView.this).onPayMethodClick(position, item);
                    }
                }
            });
        }
    }

    /**
     * 设置某个Method为loading状态
     *
     * @param pos 该Method的位置
     */
    public void setLoadingItem(int pos) {
        // Only one row can be loading at a time, so the call is ignored if any model already has
        // state 5. Otherwise row pos becomes 5 and any other row in state 1 drops to 2. For
        // example, states [1,2,2] with pos 2 become [2,2,5], and every row is rebound.
        if (hasLoadingItem()) {
            return;
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            UniversalPayItemModel model = items.get(i);
            View itemView = getChildAt(i);
            if (i == pos) {
                model.setState(5);
            } else if (model.getState() == 1) {
                model.setState(2);
            }
            bindItemView(itemView, model);
        }
    }

    /**
     * A null or hidden model gives a GONE row. Otherwise visibility, full alpha and enabled are
     * reset first, because state 0 lowers alpha to 0.4 and disables the row, and the same row view
     * is rebound in place.
     */
    public final void bindItemView(View itemView, UniversalPayItemModel item) {
        if (item == null || item.isHidden) {
            itemView.setVisibility(GONE);
            return;
        }

        itemView.setVisibility(VISIBLE);
        itemView.setAlpha(1);
        itemView.setEnabled(true);

        ImageView icon = itemView.findViewById(R.id.universal_outside_paymthod_icon);
        TextView mname = itemView.findViewById(R.id.universal_outside_paymthod_title);
        TextView value = itemView.findViewById(R.id.universal_outside_paymthod_value);
        TextView message = itemView.findViewById(R.id.universal_outside_paymthod_message);
        DidipayDeductViewInCashier market = itemView.findViewById(R.id.universal_outside_paymthod_market);
        View knowMore = itemView.findViewById(R.id.universal_outside_paymthod_knowmore);
        View checkbox = itemView.findViewById(R.id.universal_outside_paymthod_checkbox);
        TextView des = itemView.findViewById(R.id.universal_outside_paymthod_desc);
        ProgressBar loading = itemView.findViewById(R.id.universal_outside_paymthod_loading);

        loadIcon(icon, item);

        mname.setText(item.name);
        if (!TextUtils.isEmpty(item.value)) {
            value.setVisibility(VISIBLE);
            value.setText(item.value);
        } else {
            value.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(item.descFirstLine)) {
            message.setText(item.descFirstLine.toString());
            message.setVisibility(VISIBLE);
        } else {
            message.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(item.marketDesc)) {
            // 营销相关
            market.setText(item.marketDesc.toString());
            market.setVisibility(VISIBLE);
        } else {
            market.setVisibility(GONE);
        }

        // The state chooses the trailing widget. State 0 shows a disabled row with an unselected
        // checkbox, 1 a selected checkbox, 2 an unselected checkbox, 3 the know-more view, 4 none
        // of them and 5 the progress bar. Any other value leaves these widgets as the layout or
        // the previous binding left them.
        switch (item.getState()) {
            case 0:
                loading.setVisibility(GONE);
                knowMore.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(false);
                itemView.setAlpha(0.4f);
                itemView.setEnabled(false);
                break;
            case 1:
                loading.setVisibility(GONE);
                knowMore.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(true);
                break;
            case 2:
                loading.setVisibility(GONE);
                knowMore.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(false);
                break;
            case 3:
                loading.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                knowMore.setVisibility(VISIBLE);
                break;
            case 4:
                loading.setVisibility(GONE);
                knowMore.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                break;
            case 5:
                loading.setVisibility(VISIBLE);
                checkbox.setVisibility(GONE);
                knowMore.setVisibility(GONE);
                break;
            default:
        }

        // 第二行子标题
        if (TextUtils.isEmpty(item.descSecondLine)) {
            des.setVisibility(GONE);
        } else {
            des.setVisibility(VISIBLE);
            des.setText(item.descSecondLine);
            // The color is set on every bind, so a row that leaves state 3 goes back to gray.
            if (item.getState() == 3) {
                int orange = context.getResources().getColor(R.color.orange);
                des.setTextColor(orange);
            } else {
                int gray = context.getResources().getColor(R.color.color_999999);
                des.setTextColor(gray);
            }
        }
    }

    /**
     * A non-empty URL goes to GlideUtil; if that call throws anything, Errors included, the icon
     * falls back to the id-based resource. An empty URL goes straight to that fallback.
     */
    public final void loadIcon(ImageView imageView, UniversalPayItemModel model) {
        if (!TextUtils.isEmpty(model.iconURL)) {
            try {
                GlideUtil.loadImage(getContext(), model.iconURL, imageView);
            } catch (Exception e) {
                e.printStackTrace();
                setIconById(imageView, model);
            } catch (Throwable e) {
                e.printStackTrace();
                setIconById(imageView, model);
            }
        } else {
            setIconById(imageView, model);
        }
    }

    /**
     * 设置支付方式的 icon
     */
    public final void setIconById(ImageView imageView, UniversalPayItemModel item) {
        // Several ids share one bundled image, and an id not listed here leaves the ImageView
        // unchanged.
        switch (item.id) {
            case 127:
            case 133:
            case 194:
                imageView.setImageResource(R.mipmap.pay_icon_wechat);
                break;
            case 128:
            case 134:
                imageView.setImageResource(R.mipmap.pay_icon_alipay);
                break;
            case 121:                       //企业支付
                imageView.setImageResource(R.mipmap.pay_icon_company);
                break;
            case 132:
            case 144:
                imageView.setImageResource(R.mipmap.pay_icon_qqwallet);
                break;
            case 136:
            case 135:
                imageView.setImageResource(R.mipmap.pay_icon_yiwangtong);
                break;
            case 9100:
                imageView.setImageResource(R.mipmap.pay_icon_lovepay);
                break;
            case 150:
            case 192:
                imageView.setImageResource(R.mipmap.pay_icon_visa2);
                break;
            case 161:
                imageView.setImageResource(R.mipmap.pay_icon_dd_credit);
                break;
            case 162:
                imageView.setImageResource(R.mipmap.pay_icon_zhift2);
                break;
            case 123:                          //出行卡
                imageView.setImageResource(R.mipmap.pay_icon_chuxingcard);
                break;
            case 126:                                   //余额支付
                imageView.setImageResource(R.mipmap.pay_icon_balance);
                break;
            case 118:                                //预付
                imageView.setImageResource(R.mipmap.pay_icon_yufu);
                break;
            case 115:
                imageView.setImageResource(R.mipmap.pay_icon_dd_thcz);
                break;
            case 108:                          //出行体验卡
                imageView.setImageResource(R.mipmap.pay_icon_experience_card);
                break;
            case 180:
                imageView.setImageResource(R.mipmap.pay_icon_change);
                break;
            case 3001:                          //亲情卡
                imageView.setImageResource(R.mipmap.pay_icon_family);
                break;
            default:
        }
    }


    /**
     * Linear scan for any model in state 5; setLoadingItem uses it as its guard.
     */
    public boolean hasLoadingItem() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            UniversalPayItemModel item = items.get(i);
            if (item.getState() == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by the row click handlers to read the current listener, which is null until setListener
     * is called.
     */
    public static OnPayMethodClickListener getListener(UniversalPayMethodView view) {
        return view.listener;
    }

}
