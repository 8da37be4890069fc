/*
 * Sends the card-scan result dialog's show and confirm events through Omega, using a single
 * eagerly created instance.
 */
package com.didi.cardscan.util;

import com.didichuxing.omega.sdk.Omega;

/**
 * Events of the card-scan result dialog.
 */
public class CardOcrOmegaUtil {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CardOcrOmegaUtil INSTANCE = new CardOcrOmegaUtil();

    public static CardOcrOmegaUtil getInstance() {
        return INSTANCE;
    }

    public void trackResultDialogShow() {
        Omega.trackEvent("pas_cardocr_result_sw");
    }

    public void trackResultConfirm() {
        Omega.trackEvent("pas_cardocr_result_confirm_ck");
    }
}
