/* Stand-in for the maker's dqr QR library (a ZXing fork): decode hints, the same names as ZXing's; toZxing converts a hint map for ZXing core. */
package com.didi.dqr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public enum DecodeHintType {
    OTHER, PURE_BARCODE, POSSIBLE_FORMATS, TRY_HARDER, CHARACTER_SET, ALLOWED_LENGTHS, ASSUME_CODE_39_CHECK_DIGIT,
    ASSUME_GS1, RETURN_CODABAR_START_END, NEED_RESULT_POINT_CALLBACK, ALLOWED_EAN_EXTENSIONS, ALSO_INVERTED;

    public static Map<com.google.zxing.DecodeHintType, Object> toZxing(Map<?, ?> hints) {
        Map<com.google.zxing.DecodeHintType, Object> out = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        if (hints == null) {
            return out;
        }
        for (Map.Entry<?, ?> e : hints.entrySet()) {
            if (!(e.getKey() instanceof DecodeHintType) || e.getValue() == null) {
                continue;
            }
            Object value = e.getValue();
            if (e.getKey() == POSSIBLE_FORMATS && value instanceof Collection) {
                List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
                for (Object f : (Collection<?>) value) {
                    if (f instanceof BarcodeFormat) {
                        formats.add(((BarcodeFormat) f).toZxing());
                    }
                }
                value = formats;
            }
            // A result-point callback hint is dropped here, so no callback hears of points found
            // while decoding.
            if (e.getKey() == NEED_RESULT_POINT_CALLBACK) {
                continue;
            }
            out.put(com.google.zxing.DecodeHintType.valueOf(((DecodeHintType) e.getKey()).name()), value);
        }
        return out;
    }
}
