/* Stand-in for the digital-currency SDK's discount list adapter (outside code): one row per discount of
 * the wallet, a mark on the chosen one; tapping a row chooses it. */
package com.garmetro.finance.dcep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DiscountInfo;

import java.util.List;

public class DcepDiscountAdapter extends BaseAdapter {

    public interface ISelectDiscountListener {
        void onSelectDiscount(DiscountInfo discountInfo);
    }

    private final List<DiscountInfo> list;
    private final Context context;
    private ISelectDiscountListener listener;
    private DiscountInfo selected;

    public DcepDiscountAdapter(DcepOrderInfo.PayWalletInfoInfoBean wallet, Context context) {
        this.list = wallet == null ? null : wallet.discountInfo;
        this.context = context;
        if (list != null) {
            for (DiscountInfo info : list) {
                if (info.defaultSelected == 1) {
                    selected = info;
                    break;
                }
            }
        }
    }

    public void setSelectDiscountListener(ISelectDiscountListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DiscountInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DiscountInfo info = getItem(position);
        TextView row = new TextView(context);
        row.setText((info == selected ? "● " : "○ ") + (info.cashierDisplayText == null ? "" : info.cashierDisplayText));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = info;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectDiscount(info);
                }
            }
        });
        return row;
    }
}
