/*
 * Shows the discounts for one bound wallet, lets the user pick one and hands the choice back
 * through the navigation listener. onViewCreated sizes the list, finds the default discount in the
 * wallet argument and asks DcepHttpManager for that wallet's discounts using the default's ids. On
 * success, the list is filled from the response and the response's default becomes
 * selectedDiscount. The adapter's selection callback then overwrites selectedDiscount, and the pay
 * button sends walletId and selectedDiscount to onDiscountPay.
 */
package com.garmetro.finance.dcep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.adapter.DcepDiscountAdapter;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.util.DcepUtils;
import com.garmetro.finance.dcep.util.PsdUtil;

import java.util.List;

public class DcepPayDiscountFragment extends DcepBaseFragment implements View.OnClickListener {
    /**
     * Both fields are read when the pay button is clicked. selectedDiscount stays null until the
     * query returns a default or the user picks an item, and onDiscountPay can receive that null.
     */
    public String walletId;
    public DiscountInfo selectedDiscount = null;
    public static final String PAY_WALLET_INFO = "payWalletInfo";

    /**
     * Stores the wallet info as a Serializable under PAY_WALLET_INFO, and onViewCreated reads it
     * back from there.
     */
    public static DcepPayDiscountFragment newInstance(DcepOrderInfo.PayWalletInfoInfoBean payWalletInfo) {
        DcepPayDiscountFragment fragment = new DcepPayDiscountFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAY_WALLET_INFO, payWalletInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are ignored once the host is detached or finishing.
        if (payActivity == null || payActivity.isFinishing()) {
            return;
        }
        if (id == R.id.right_imageView) {
            if (navigationListener == null) {
                return;
            }
            navigationListener.onClose();
        } else if (id == R.id.tv_add_and_pay) {
            if (navigationListener == null) {
                return;
            }
            // The listener gets onClose before onDiscountPay, and both values are read from the
            // fields at click time.
            navigationListener.onClose();
            navigationListener.onDiscountPay(walletId, selectedDiscount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dcep_fragment_discount_method, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.right_imageView).setOnClickListener(this);
        view.findViewById(R.id.tv_add_and_pay).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.right_imageView)).setImageResource(R.mipmap.dcep_right_close);
        view.findViewById(R.id.title_textView).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.title_textView)).setText(getResources().getString(R.string.dcep_select_discount));
        ListView banksListView = view.findViewById(R.id.banks_listView);
        // The list takes DcepUtils.height minus 161dp; if dp2px(161) returns 483, a height of 2000
        // gives 1517px. When the height is 0, the list keeps the height from its layout.
        if (DcepUtils.height != 0) {
            ViewGroup.LayoutParams layoutParams = banksListView.getLayoutParams();
            layoutParams.height = DcepUtils.height - PsdUtil.dp2px(getContext(), 161);
            banksListView.setLayoutParams(layoutParams);
            banksListView.requestLayout();
        }
        // getArguments is used without a null check, so the fragment must be built through
        // newInstance. A null wallet leaves the list empty and sends no query.
        DcepOrderInfo.PayWalletInfoInfoBean payWalletInfo = (DcepOrderInfo.PayWalletInfoInfoBean) getArguments().getSerializable(PAY_WALLET_INFO);
        if (null == payWalletInfo) {
            return;
        }
        walletId = payWalletInfo.bindedWalletId;
        List<DiscountInfo> discountInfo = payWalletInfo.discountInfo;
        DiscountInfo discountInfoSelected = null;
        // Only the first entry with defaultSelected == 1 counts; with no such entry, both ids sent
        // to the query are null.
        if (discountInfo != null && !discountInfo.isEmpty()) {
            for (DiscountInfo info : discountInfo) {
                if (info.defaultSelected == 1) {
                    discountInfoSelected = info;
                    break;
                }
            }
        }
        DcepHttpManager.getInstance().queryWalletDiscount(payWalletInfo.bindedWalletId, discountInfoSelected != null ? discountInfoSelected.discountProductId : null,
                discountInfoSelected != null ? discountInfoSelected.discountRightsId : null,
                new IDcepResponseListener<DcepOrderInfo.PayWalletInfoInfoBean>() {
                    // Errors and failures are ignored: the list stays empty and selectedDiscount
                    // stays null.
                    @Override
                    public void onError(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(DcepUnifyResponse<DcepOrderInfo.PayWalletInfoInfoBean> response) {
                        DcepOrderInfo.PayWalletInfoInfoBean data = response.data;
                        if (data == null) {
                            return;
                        }
                        // The adapter is set even when data.discountInfo is null; in that case no
                        // default is chosen.
                        DcepDiscountAdapter discountAdapter = createDiscountAdapter(data);
                        banksListView.setAdapter(discountAdapter);
                        if (data.discountInfo == null) {
                            return;
                        }
                        // The default is read again from the response, not from the argument, so
                        // the server's marking wins; this loop variable hides the outer list of
                        // the same name.
                        for (DiscountInfo discountInfo : data.discountInfo) {
                            if (discountInfo.defaultSelected == 1) {
                                selectedDiscount = discountInfo;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(DcepUnifyResponse<DcepOrderInfo.PayWalletInfoInfoBean> response) {

                    }
                });
    }

    @NonNull
    public final DcepDiscountAdapter createDiscountAdapter(DcepOrderInfo.PayWalletInfoInfoBean data) {
        DcepDiscountAdapter discountAdapter = new DcepDiscountAdapter(data, getActivity());
        discountAdapter.setSelectDiscountListener(new DcepDiscountAdapter.ISelectDiscountListener() {
            @Override
            public void onSelectDiscount(DiscountInfo discountInfo) {
                selectedDiscount = discountInfo;
            }
        });
        return discountAdapter;
    }
}
