/*
 * Builds the main QR payment screen as a self-inflating LinearLayout. A presenter drives it
 * through IDidipayQrPayView, toggling between a loading panel and the content panel, supplying the
 * code data and raising dialogs. Taps on back, the card row and the trade entry are forwarded to
 * the DidipayQrPayCallBack. Tapping the barcode opens DidipayFullBarActivity with the last
 * QrCodeInfo shown.
 */
package com.didi.didipay.qrcode.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.didi.didipay.R;
import com.didi.didipay.pay.view.loadingstate.DidipayLoadingStateView;
import com.didi.didipay.qrcode.model.QrCardInfo;
import com.didi.didipay.qrcode.model.QrCodeInfo;
import com.didi.didipay.qrcode.presenter.DidipayQrPayCallBack;
import com.didi.didipay.qrcode.view.dialog.AlertDialogFragment;
import com.didi.didipay.qrcode.view.dialog.DialogClickListener;
import com.didi.didipay.qrcode.view.dialog.SingleClickListener;
import com.didi.util.QrcodeGenerater;

public class DidipayQrPayView extends LinearLayout implements IDidipayQrPayView {

    private LinearLayout contentLayout;
    private RelativeLayout loadingLayout;

    private ImageView qrCodeImage;
    private ImageView barCodeButtonImage;

    private ImageView bankCardIcon;
    private TextView bankCardName;

    private DidipayLoadingStateView mLoadingBar;

    /**
     * Holds the last non-null info passed to showQrCodeInfo. Until it is set, tapping the barcode
     * does nothing.
     */
    private QrCodeInfo qrCodeInfo;

    /**
     * Stays null until setPayCallBack is called. Until then, back, card-row and trade taps are
     * ignored.
     */
    private DidipayQrPayCallBack payCallBack;

    public DidipayQrPayView(Context context) {
        this(context, null);
    }

    public DidipayQrPayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_activity_qrpay, this);
        contentLayout = findViewById(R.id.didipay_qr_code_content);
        loadingLayout = findViewById(R.id.didipay_qr_code_loading);
        mLoadingBar = findViewById(R.id.didipay_qr_code_loading_bar);

        findViewById(R.id.didipay_qrcode_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payCallBack != null) {
                    payCallBack.onClose();
                }
            }
        });
        barCodeButtonImage = findViewById(R.id.didipay_qrcode_bar);
        barCodeButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullBarActivity();
            }
        });
        qrCodeImage = findViewById(R.id.didipay_qrcode_qr);

        // Tapping the bank-card row reports onSuccess to the callback.
        findViewById(R.id.didipay_qrcode_bankcard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payCallBack != null) {
                    payCallBack.onSuccess();
                }
            }
        });
        bankCardIcon = findViewById(R.id.didipay_qrcode_bankcard_icon);
        bankCardName = findViewById(R.id.didipay_qrcode_bankcard_name);

        // The trade entry reports onFailure2. Its clickability is switched off by showLoading and
        // back on by showContent.
        findViewById(R.id.didipay_qrcode_trade).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payCallBack != null) {
                    payCallBack.onFailure2();
                }
            }
        });

    }

    private void openFullBarActivity() {
        if (qrCodeInfo != null) {
            Intent intent = new Intent(getContext(), DidipayFullBarActivity.class);
            // QrCodeInfo travels as a Serializable extra under the same key DidipayFullBarActivity
            // reads. The context must be able to start activities.
            intent.putExtra("extraCodeInfo", qrCodeInfo);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void showLoading() {
        // The trade entry is disabled while loading, so it cannot fire onFailure2 behind the
        // spinner.
        findViewById(R.id.didipay_qrcode_trade).setClickable(false);
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        mLoadingBar.changeState(DidipayLoadingStateView.State.LOADING_STATE);
        mLoadingBar.setText(getResources().getString(R.string.didipay_loding_main_text));
    }

    @Override
    public void showContent() {
        findViewById(R.id.didipay_qrcode_trade).setClickable(true);
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public void showQrCodeInfo(QrCodeInfo qrCodeInfo) {
        if (qrCodeInfo != null) {
            this.qrCodeInfo = qrCodeInfo;
            showQrImages(qrCodeInfo.qr_code);
            QrCardInfo defaultCard = findDefaultCard(qrCodeInfo);
            showBankCard(defaultCard);
        }
    }

    @Override
    public void showConfirmDialog(String message, String leftText, String rightText, DialogClickListener clickListener) {
        // The content panel is restored before the dialog opens, so the dialog sits over the page
        // rather than the spinner. The same holds for the single-button variant.
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        new AlertDialogFragment.Builder()
                .setSingleButton(false)
                .setCancel(false)
                .setMessage(message)
                .setLeftText(leftText)
                .setRightText(rightText)
                .setClickListener(clickListener)
                .build()
                .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "DidipayQrPayView");
    }

    @Override
    public void showSingleButtonDialog(String message, String buttonText, SingleClickListener clickListener) {
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        new AlertDialogFragment.Builder()
                .setSingleButton(true)
                .setCancel(false)
                .setMessage(message)
                .setRightText(buttonText)
                .setClickListener(clickListener)
                .build()
                .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "DidipayQrPayView");
    }

    /**
     * Returns the first card flagged is_default in list order, or null when the list is null,
     * empty or has no default.
     */
    private QrCardInfo findDefaultCard(QrCodeInfo qrCodeInfo) {
        if (qrCodeInfo.bank_card_list != null && qrCodeInfo.bank_card_list.size() > 0) {
            for (QrCardInfo cardInfo : qrCodeInfo.bank_card_list) {
                if (cardInfo.is_default) {
                    return cardInfo;
                }
            }
        }
        return null;
    }

    private void showQrImages(String qr_code) {
        // The same qr_code string is rendered twice: as a square QR image at 160dp and as a 300dp
        // by 100dp barcode on the button that opens the full-screen view.
        qrCodeImage.setImageBitmap(QrcodeGenerater.createQrCode(qr_code,
                (int) getResources().getDimension(R.dimen.ddpay_160dp)));
        barCodeButtonImage.setImageBitmap(QrcodeGenerater.createBarCode(qr_code,
                (int) getResources().getDimension(R.dimen.ddpay_300dp),
                (int) getResources().getDimension(R.dimen.ddpay_100dp)));
    }

    private void showBankCard(QrCardInfo qrCardInfo) {
        // With no default card, the icon and name keep whatever they showed before.
        if (qrCardInfo == null) {
            return;
        }
        // The icon is loaded through Glide only when a URL is present; the name is set only when
        // non-empty.
        if (!TextUtils.isEmpty(qrCardInfo.logo_mini)) {
            Glide.with(getContext()).load(qrCardInfo.logo_mini).centerCrop().into(bankCardIcon);
        }
        if (!TextUtils.isEmpty(qrCardInfo.getDisplayName())) {
            bankCardName.setText(qrCardInfo.getDisplayName());
        }
    }

    @Override
    public void setPayCallBack(DidipayQrPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    @Override
    public View getView() {
        return this;
    }
}
