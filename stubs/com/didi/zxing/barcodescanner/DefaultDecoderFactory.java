// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): makes a Decoder whose
// options start from the given hints (formats and charset left to the caller).
package com.didi.zxing.barcodescanner;

import com.didi.dqr.DecodeHintType;
import com.didi.dqr.DecodeOptions;

import java.util.Map;

public class DefaultDecoderFactory {
    public Decoder a(Map<DecodeHintType, ?> baseHints) {
        DecodeOptions options = new DecodeOptions();
        options.baseHints = baseHints;
        return new Decoder(options);
    }
}
