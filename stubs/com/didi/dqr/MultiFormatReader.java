/* Stand-in for the maker's dqr QR library (a ZXing fork): f(hints) sets the hints, e(options) the formats and charset, d(bitmap) decodes with ZXing core. */
package com.didi.dqr;

import java.util.EnumMap;
import java.util.Map;

public final class MultiFormatReader {
    private final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();
    private Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public void f(Map<DecodeHintType, ?> hints) {
        this.hints = new EnumMap<>(DecodeHintType.class);
        if (hints != null) {
            this.hints.putAll(hints);
        }
    }

    public void e(DecodeOptions options) {
        if (options == null) {
            return;
        }
        if (options.decodeFormats != null && !options.decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, options.decodeFormats);
        }
        if (options.characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, options.characterSet);
        }
    }

    public Result d(BinaryBitmap image) throws NotFoundException {
        try {
            com.google.zxing.Result r = reader.decode(image.bitmap, DecodeHintType.toZxing(hints));
            return new Result(r.getText(), BarcodeFormat.of(r.getBarcodeFormat()), ResultPoint.fromZxing(r.getResultPoints()));
        } catch (com.google.zxing.NotFoundException e) {
            throw new NotFoundException("no barcode");
        } catch (com.google.zxing.ReaderException e) {
            throw new NotFoundException(e.toString());
        }
    }
}
