// Stand-in for the OCR SDK's card kinds: which recognition engine reads a card, as the init
// response tells it (cardName EID_S1: the NFC eID reader; algoType 10-12: the door-god engine,
// 13: the DZJ engine).
package com.didichuxing.security.ocr.utils;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

public final class CardUtil {

    private CardUtil() {
    }

    public static boolean isEidCard(GuideResponseResult.Card card) {
        return card != null && "EID_S1".equalsIgnoreCase(card.cardName);
    }

    public static boolean isDoorGodCard(GuideResponseResult.Card card) {
        return card != null && card.algoType >= 10 && card.algoType <= 12;
    }

    public static boolean isDzjCard(GuideResponseResult.Card card) {
        return card != null && card.algoType == 13;
    }

    /** A card whose picture may come from the album has size limits. */
    public static boolean hasAlbumLimit(GuideResponseResult.Card card) {
        return card != null && card.albumUploadSwitch;
    }
}
