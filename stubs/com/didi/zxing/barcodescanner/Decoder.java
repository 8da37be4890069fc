// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): a decoder's settings;
// a() gives the options (hints, formats, charset) the app decodes an image with.
package com.didi.zxing.barcodescanner;

import com.didi.dqr.DecodeOptions;

public class Decoder {
    private final DecodeOptions options;

    public Decoder(DecodeOptions options) {
        this.options = options;
    }

    public DecodeOptions a() {
        return options;
    }
}
