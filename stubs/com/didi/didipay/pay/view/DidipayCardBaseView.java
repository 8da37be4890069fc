/* Stand-in for the wallet SDK's card picker view (outside code): a title bar (left icon closes) over a list of
 * card rows that the subclass builds from the page's data; a usable card row selects it, the bind row binds. */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.didipay.pay.model.DidipayCardItem;

import java.util.List;

public abstract class DidipayCardBaseView extends LinearLayout implements ICardListView {

    /** The picker's title bar: a left icon and a title. */
    public static class TitleView extends LinearLayout {
        private final ImageView leftIcon;
        private final TextView title;

        public TitleView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            leftIcon = new ImageView(context);
            addView(leftIcon, new LayoutParams(dp(40), dp(40)));
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(17);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        public void setLeftIcon(int resId) {
            leftIcon.setImageResource(resId);
        }

        public void setLeftClickListener(OnClickListener listener) {
            leftIcon.setOnClickListener(listener);
        }

        public void setTitle(String text) {
            title.setText(text);
        }

        private int dp(int v) {
            return (int) (v * getResources().getDisplayMetrics().density);
        }
    }

    protected TitleView mTitleView;
    protected ScrollView mContentView;
    private final LinearLayout listLayout;
    private CardListListener listener;

    public DidipayCardBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTitleView = new TitleView(context);
        mTitleView.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(VERTICAL);
        mContentView.addView(listLayout);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initTitle();
    }

    protected abstract void initTitle();

    protected abstract List<DidipayCardItem> getCardData(Object object);

    @Override
    public void setListener(CardListListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Object data) {
        listLayout.removeAllViews();
        if (data == null) {
            return;
        }
        for (final DidipayCardItem item : getCardData(data)) {
            TextView row = new TextView(getContext());
            row.setPadding(40, 30, 40, 30);
            row.setTextSize(15);
            if (item.bindCard) {
                row.setText("+");
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.gotoBinding();
                        }
                    }
                });
            } else {
                boolean usable = !"2".equals(item.desplay_type);
                row.setText(TextUtils.isEmpty(item.dispay_name) ? item.card_id : item.dispay_name);
                row.setTextColor("1".equals(item.selected) ? Color.parseColor("#FC9153")
                        : usable ? Color.parseColor("#333333") : Color.LTGRAY);
                row.setEnabled(usable);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCardSelected(item);
                        }
                    }
                });
            }
            listLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
