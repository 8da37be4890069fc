/* Stand-in for the digital-currency SDK's wallet list adapter (outside code): one row per wallet (name,
 * first discount, a mark on the chosen one); tapping a row chooses the wallet, tapping its discount opens
 * the wallet's discounts. Only enabled wallets (status 1) can be chosen. */
package com.garmetro.finance.dcep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;

import java.util.List;

public class DcepBanksAdapter extends BaseAdapter {

    public interface ISelectBankListener {
        void onBankSelected(DcepOrderInfo.PayWalletInfoInfoBean walletBean);
    }

    public interface IDiscountClickListener {
        void onDiscountClick(DcepOrderInfo.PayWalletInfoInfoBean walletBean);
    }

    private final List<DcepOrderInfo.PayWalletInfoInfoBean> list;
    private final Context context;
    private ISelectBankListener selectBankListener;
    private IDiscountClickListener discountClickListener;
    private DcepOrderInfo.PayWalletInfoInfoBean selected;

    public DcepBanksAdapter(List<DcepOrderInfo.PayWalletInfoInfoBean> list, Context context) {
        this.list = list;
        this.context = context;
        if (list != null) {
            for (DcepOrderInfo.PayWalletInfoInfoBean bean : list) {
                if (bean.status == 1 && bean.defaultSelected == 1) {
                    selected = bean;
                }
            }
        }
    }

    public void setSelectBankListener(ISelectBankListener listener) {
        selectBankListener = listener;
    }

    public void setDiscountClickListener(IDiscountClickListener listener) {
        discountClickListener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DcepOrderInfo.PayWalletInfoInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DcepOrderInfo.PayWalletInfoInfoBean bean = getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText((bean == selected ? "● " : "○ ") + (bean.walletName == null ? "" : bean.walletName));
        name.setEnabled(bean.status == 1);
        row.addView(name);
        if (bean.discountInfo != null && !bean.discountInfo.isEmpty() && !TextUtils.isEmpty(bean.discountInfo.get(0).cashierDisplayText)) {
            TextView discount = new TextView(context);
            discount.setText(bean.discountInfo.get(0).cashierDisplayText);
            discount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (discountClickListener != null) {
                        discountClickListener.onDiscountClick(bean);
                    }
                }
            });
            row.addView(discount);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.status != 1) {
                    return;
                }
                selected = bean;
                notifyDataSetChanged();
                if (selectBankListener != null) {
                    selectBankListener.onBankSelected(bean);
                }
            }
        });
        return row;
    }
}
