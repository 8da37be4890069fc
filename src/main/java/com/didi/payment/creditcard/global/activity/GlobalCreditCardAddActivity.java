/*
 * Collects a card number, expiry date and CVV and passes them to a presenter for binding, acting
 * as the view side of CreditCardAddContract. The SignCardParam taken from the launching Intent
 * drives setup: initData creates the presenter and calls signCard, then initView wires the inputs
 * and builds the bin-rule, check and watch helpers from it. Card scanning is steered by ocrMode,
 * which a delayed task moves from China to pending and the ready listener then moves to global.
 * Presenter callbacks return through the IView methods to open dialogs or a web signing page, or
 * to finish with a result.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.aoe.core.AoeClient;
import com.didi.cardscan.CardScanResult;
import com.didi.cardscan.ScanCallback;
import com.didi.payment.base.proxy.ConfigProxyHolder;
import com.didi.payment.base.web.WebBrowserUtil;
import com.didi.payment.base.web.WebSignParam;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.BlackCardRule;
import com.didi.payment.creditcard.base.binrule.CardBinRuleFactory;
import com.didi.payment.creditcard.base.binrule.ICardBinRule;
import com.didi.payment.creditcard.global.contract.CreditCardAddContract;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.ocr.OcrDialogUtil;
import com.didi.payment.creditcard.global.ocr.ScanHelper;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.presenter.GlobalAddAccountPresenter;
import com.didi.payment.creditcard.global.utils.CheckViewHelper;
import com.didi.payment.creditcard.global.utils.GlobalDialogUtil;
import com.didi.payment.creditcard.global.utils.WatchViewHelper;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;
import com.didi.payment.creditcard.global.widget.Mask;

import java.util.HashMap;
import java.util.Map;

public class GlobalCreditCardAddActivity extends GlobalBaseActivity implements CreditCardAddContract.IView {


    /**
     * Created in initData before any view exists, so every click handler can rely on it being
     * non-null.
     */
    public CreditCardAddContract.IPresenter presenter;
    /**
     * Read from the launching Intent; initHelpers replaces a missing value with a default
     * instance, so handlers that read bindType after setup do not meet null.
     */
    public SignCardParam signCardParam;
    public ICardBinRule cardBinRule;
    public CheckViewHelper checkHelper;
    public WatchViewHelper watchHelper;
    public CardEditText cardNumberInput;
    public CardEditText expiryInput;
    public CardEditText cvvInput;
    public ImageView ocrButton;
    public TextView noticeText;
    public CardTypeSelectView cardTypeSelectView;
    public View cardTypeLine;
    public TextView commitButton;
    /**
     * Filled from the "ADYEN_ERROR_MSG" extra in onActivityResult and handed back through
     * getCardNumber; null until such a result arrives.
     */
    public String adyenErrorMsg;

    // OCR 相关
    public static final String EXTRA_SIGN_PARAM = "SIGN_PARAM";
    /**
     * Key for the card index placed in the RESULT_OK intent by showCardNumberError.
     */
    public static final String RESP_EXTRA_CARD_INDEX = "card_index";

    public static final int REQUEST_CODE_SCAN = 603;
    public static final int REQUEST_CODE_OCR_RETRY = 604;

    /**
     * The three ocrMode states; startScan acts only in CHINA and GLOBAL.
     */
    public static final int OCR_MODE_CHINA = 0;
    public static final int OCR_MODE_CHINA_PENDING = 1; //国内状态准备中
    public static final int OCR_MODE_GLOBAL = 2;

    /**
     * Starts at CHINA, becomes PENDING in the delayed task from onCreate, and becomes GLOBAL once
     * aoeReadyListener fires.
     */
    public int ocrMode = OCR_MODE_CHINA;
    /**
     * Null until the first scan callback; while null, getOcrStatusCode reports 0 and
     * trackManualInput sends nothing.
     */
    public CardScanResult scanResult;
    /**
     * Set to true after any scan callback, failed or not, and passed on at submission.
     */
    public boolean scanDone;
    /**
     * Null before any scan, empty after a failed scan, otherwise the number the scanner read.
     */
    public String scannedCardNumber;
    /**
     * Stays 0 until the OCR button is tapped, then 1; reported as "status" by trackOcrStatus.
     */
    public int resultStatus;


    /**
     * Hides the OCR button when the engine is not ready, no param exists or the param disallows
     * OCR, and shows it otherwise; ocrMode becomes GLOBAL in every case, so later scans use the
     * global scanner even while the button is hidden.
     */
    public AoeClient.ReadyListener aoeReadyListener = new AoeClient.ReadyListener() {
        @Override
        public void a(boolean isReady) {
            if (!isReady || signCardParam == null || !signCardParam.isSupportOcr) {
                ocrButton.setVisibility(View.GONE);
            } else {
                ocrButton.setVisibility(View.VISIBLE);
            }
            ocrMode = OCR_MODE_GLOBAL;
        }
    };

    /**
     * A scan counts as successful only when the result is non-null, its resultCode is 0 and its
     * number is non-empty; the number then fills the field with the cursor at its end. Either way
     * the first six digits now in the field are reported.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(CardScanResult result) {
            scanResult = result;
            if (result != null && result.resultCode == 0
                    && !TextUtils.isEmpty(result.cardNumber)) {
                scanDone = true;
                scannedCardNumber = result.cardNumber;
                cardNumberInput.setText(result.cardNumber);
                cardNumberInput.setSelection(cardNumberInput.length());
            } else {
                scanDone = true;
                scannedCardNumber = "";
            }

            String cardNumber = getCardNumberDigits();
            trackManualInput(cardNumber);
        }
    };


    /**
     * Does nothing for a null activity; the param travels under EXTRA_SIGN_PARAM and is read back
     * in initData. The caller receives RESULT_OK with a card index, or RESULT_CANCELED on back.
     */
    public static void startForResult(final Activity activity, final int requestCode, final SignCardParam param) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GlobalCreditCardAddActivity.class);
        intent.putExtra(EXTRA_SIGN_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch, but started from the fragment so the result is delivered to the fragment;
     * skipped when the fragment is not attached to an activity.
     */
    public static void startFromFragment(final Fragment fragment, final int requestCode, final SignCardParam param) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), GlobalCreditCardAddActivity.class);
            intent.putExtra(EXTRA_SIGN_PARAM, param);
            fragment.startActivityForResult(intent, requestCode);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_creditcard_global_activity_add);
        initData();
        initView();
        // For the first 500 ms a scan tap finds CHINA and starts the China setup itself; after the
        // task runs, ocrMode is PENDING and taps are ignored until the ready listener switches it
        // to GLOBAL.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 标记为准备中，并初始化国内 OCR
                ocrMode = OCR_MODE_CHINA_PENDING;
                com.didi.payment.creditcard.china.ocr.ScanHelper.c(getApplicationContext(), aoeReadyListener);
            }
        }, 500); // 延迟 500ms
    }

    private void initView() {
        TextView titleText = findViewById(R.id.tv_title);
        cardNumberInput = findViewById(R.id.et_card);
        expiryInput = findViewById(R.id.et_date);
        cvvInput = findViewById(R.id.et_cvv);
        ocrButton = findViewById(R.id.iv_ocr);
        noticeText = findViewById(R.id.tv_notice_msg);
        cardTypeSelectView = findViewById(R.id.sv_card_type_select);
        cardTypeLine = findViewById(R.id.line_card_type_select);
        commitButton = findViewById(R.id.btn_commit);

        titleText.setText(getString(R.string.one_payment_creditcard_global_title));

        // The card limit counts the spaces the field may contain, which getCardNumberDigits later
        // strips.
        cardNumberInput.setMaxLength(23);
        // Five characters match the "##/##" mask: two digits, a slash, two digits.
        expiryInput.setMaxLength(5);
        expiryInput.addTextChangedListener(Mask.watcher("##/##", expiryInput));
        cvvInput.setMaxLength(4);
        cvvInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Starts disabled; the watch helper receives this button in initHelpers.
        commitButton.setEnabled(false);

        bindListeners();
        initHelpers();
    }

    public final void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics are sent before submitForm, so a click is tracked even when validation
                // then fails.
                trackBindClick();
                trackOcrStatus();
                submitForm();
            }
        });

        ocrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan(REQUEST_CODE_SCAN);
                resultStatus = 1;
            }
        });

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOmegaUtils.trackAddCardReturn(GlobalCreditCardAddActivity.this);
                onBackPressed();
            }
        });
    }

    /**
     * The single cardBinRule built here is shared by checkHelper, watchHelper and submitForm, so
     * the validation and derived card types agree. The OCR visibility set here is only the initial
     * state; aoeReadyListener may change it later.
     */
    public final void initHelpers() {
        if (signCardParam == null) {
            signCardParam = new SignCardParam();
        }
        cardBinRule = CardBinRuleFactory.a(this, signCardParam.apolloName);
        BlackCardRule blackCardRule = new BlackCardRule(this, signCardParam.blackCardApolloName);
        checkHelper = new CheckViewHelper(this, cardBinRule, blackCardRule);
        watchHelper = new WatchViewHelper(cardBinRule, checkHelper);
        watchHelper.bindViews(cardNumberInput, expiryInput, cvvInput, cardTypeSelectView, cardTypeLine, commitButton);
        watchHelper.setupListeners();

        // OCR
        boolean isSupportOcr = signCardParam.isSupportOcr && ScanHelper.d(this);
        ocrButton.setVisibility(isSupportOcr ? View.VISIBLE : View.GONE);

        // An empty or null noticeMsg falls back to the default notice string.
        if (!TextUtils.isEmpty(signCardParam.noticeMsg)) {
            noticeText.setText(signCardParam.noticeMsg);
        } else {
            noticeText.setText(R.string.one_payment_creditcard_global_notice_msg);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            signCardParam = (SignCardParam) intent.getSerializableExtra(EXTRA_SIGN_PARAM);
        }

        // Runs before initHelpers, so signCard receives the param exactly as read from the Intent,
        // null included.
        presenter = new GlobalAddAccountPresenter(this);
         presenter.signCard(signCardParam);

         GlobalOmegaUtils.trackAddCardSwitch(this);
    }

    /**
     * Strips spaces and keeps at most the first six digits: "4111 1111 1111 1111" gives "411111",
     * while "41 11" is shorter and comes back whole as "4111". A null text passes through as null.
     */
    public final String getCardNumberDigits() {
        String cardNumber = cardNumberInput.getTextString();
        if (cardNumber != null) {
            cardNumber = cardNumber.replace(" ", "");
        }
        if (cardNumber != null && cardNumber.length() >= 6) {
            cardNumber = cardNumber.substring(0, 6);
        }
        return cardNumber;
    }

    /**
     * Maps the scan resultCode to the reported code: no scan gives 0, code 0 gives 2, code 1 gives
     * 1, codes 2 and 3 give 3, and any other code gives 0.
     */
    public final int getOcrStatusCode() {
        if (scanResult == null) {
            return 0;
        }
        switch (scanResult.resultCode) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
            case 3:
                return 3;
            default:
                return 0;
        }
    }


    public final void trackBindClick() {
        GlobalOmegaUtils.trackAddCardEntry(this, signCardParam.bindType);
    }

    public final void trackPageAction() {
        GlobalOmegaUtils.trackMandatoryEntrance(this, signCardParam.bindType);
    }

    public final void trackOcrStatus() {
        // Sent on each commit click with the tap flag, the mapped OCR code, the card's first six
        // digits and a fixed session value of 0.
        Map<String, Object> params = new HashMap<>();
        params.put("status", resultStatus);
        params.put("ocr_status", getOcrStatusCode());
        params.put("manual_input", getCardNumberDigits());
        params.put("ocr_session", 0);
        GlobalOmegaUtils.trackCardBindOcr(this, signCardParam.bindType, params);
    }


    /**
     * Reports only after a scan callback has stored a result; status is always 0 here, unlike the
     * commit-time event.
     */
    public final void trackManualInput(String cardBin) {
        if (scanResult == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("status", 0);
        params.put("ocr_status", getOcrStatusCode());
        params.put("manual_input", cardBin);
        params.put("ocr_session", 0);
        GlobalOmegaUtils.trackCardBindOcrSource(this, signCardParam.bindType, params);
    }


    /**
     * In GLOBAL mode a scan starts and reports to scanCallback; in CHINA mode the tap only repeats
     * the setup with aoeReadyListener, so a second tap is needed once the mode turns GLOBAL.
     */
    private void startScan(int requestCode) {
        if (ocrMode == OCR_MODE_GLOBAL) {
            ScanHelper.e(this, "测试", scanCallback);
        } else if (ocrMode == OCR_MODE_CHINA) {
            com.didi.payment.creditcard.china.ocr.ScanHelper.c(
                    getApplicationContext(), aoeReadyListener);
        }
        // ocrMode == OCR_MODE_CHINA_PENDING 时不做处理
    }


    /**
     * All five checks are evaluated before being combined, so every validateView call runs even
     * when an earlier one fails; nothing is submitted unless all pass.
     */
    private void submitForm() {
        boolean signValid = presenter.isCardValid(signCardParam);
        boolean cardNumberValid = checkHelper.validateView(cardNumberInput);
        boolean expiryValid = checkHelper.validateView(expiryInput);
        boolean cvvValid = checkHelper.validateView(cvvInput);
        boolean typeValid = checkHelper.validateCardType(cardTypeSelectView, cardNumberInput);

        if (signValid && cardNumberValid && expiryValid && cvvValid && typeValid) {
            String cardNumber = cardNumberInput.getTextString();
            String expiryDate = expiryInput.getTextString();
            String cvv = cvvInput.getTextString();
            int cardType = cardTypeSelectView.getCardType();
            // A card type of 0 means none was chosen in the select view, so the type is derived
            // from the number by the bin rule.
            if (cardType == 0) {
                cardType = cardBinRule.a(cardNumber);
            }
            int scheme = cardBinRule.c(cardNumber);
            presenter.submitCardWithExpiry(cardNumber, expiryDate, cvv, cardType, scheme, scanDone, scannedCardNumber, signCardParam);

        }
    }

    /**
     * Runs the same validation and submission as the commit button.
     */
    @Override
    public void showScanPage() {
        submitForm();
    }

    /**
     * Ends the screen with RESULT_OK and the card index under RESP_EXTRA_CARD_INDEX, using the
     * same slide-out animation as back.
     */
    @Override
    public void showCardNumberError(String cardIndex) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESP_EXTRA_CARD_INDEX, cardIndex);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_left,
                R.anim.one_payment_creditcard_out_to_right);
    }

    /**
     * Confirming starts another scan; cancelling hands control back to the watch helper's reset.
     */
    @Override
    public void showOcrResult(OCRVerifyInfo info) {
        OcrDialogUtil.b(this, new OcrDialogUtil.Callback() {
            @Override
            public void onConfirm() {
                startScan(REQUEST_CODE_OCR_RETRY);
            }

            @Override
            public void onCancel() {
                watchHelper.reset();
            }
        }, info);
    }

    /**
     * The error popup is tracked before the dialog shows; the second button only tracks the back
     * choice.
     */
    @Override
    public void showCardInfo(String title, String content, String btn1, String btn2) {
        GlobalOmegaUtils.trackAddCardErrorPopup(this);
        GlobalDialogUtil.showAddCardFailureDialog(this, title, content, btn1, btn2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOmegaUtils.trackAddCardErrorWait(GlobalCreditCardAddActivity.this);
                // When ConfigProxyHolder.a() yields an object the decision goes to it; otherwise
                // the passenger home action is launched with clear-top and single-top flags, and
                // any failure such as no matching app is printed and swallowed.
                if (ConfigProxyHolder.a() != null) {
                    ConfigProxyHolder.a().a(GlobalCreditCardAddActivity.this, true);
                } else {
                    try {
                        Intent passengerIntent = new Intent();
                        passengerIntent.setAction("com.didi.home");
                        passengerIntent.setPackage("com.didiglobal.passenger");
                        passengerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(passengerIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOmegaUtils.trackAddCardErrorBack(GlobalCreditCardAddActivity.this);
            }
        });
    }


    /**
     * Opens the signing page with url as the address, method as post data and callback as the back
     * url; request code 1 brings its outcome to onActivityResult.
     */
    @Override
    public void showSignResult(String url, String method, String callback) {
        WebSignParam webSignParam = new WebSignParam();
        webSignParam.activity = this;
        webSignParam.title = getString(R.string.one_payment_creditcard_pagetitle);
        webSignParam.url = url;
        webSignParam.postData = method;
        webSignParam.backUrl = callback;
        webSignParam.requestCode = 1;
        WebBrowserUtil.e(webSignParam);
    }

    /**
     * Returns the message captured in onActivityResult, or null before any result.
     */
    @Override
    public String getCardNumber() {
        return adyenErrorMsg;
    }


    /**
     * Confirming starts a scan and records the mandatory entrance; cancelling does nothing.
     */
    @Override
    public void onSignSuccess() {
        OcrDialogUtil.c(this, new OcrDialogUtil.Callback() {
            @Override
            public void onConfirm() {
                // 启动 OCR 扫描
                startScan(REQUEST_CODE_OCR_RETRY);
                trackPageAction();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data, whatever the request or result code, shows the querying dialog and
        // calls presenter.onCancel; a null intent leaves the screen unchanged.
        if (data != null) {
            adyenErrorMsg = data.getStringExtra("ADYEN_ERROR_MSG");
            showLoadingDialog(getContext().getString(R.string.one_payment_creditcard_global_net_querying));
            presenter.onCancel();
        }

    }

    /**
     * Reports RESULT_CANCELED to the caller and plays the slide-out animation after finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_left,
                R.anim.one_payment_creditcard_out_to_right);
    }
}
