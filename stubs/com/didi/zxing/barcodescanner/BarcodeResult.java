// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner, a fork of
// zxing-android-embedded over its dqr decoder): one decoded barcode; l() is its text.
package com.didi.zxing.barcodescanner;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.Result;
import com.didi.dqr.ResultPoint;
import com.journeyapps.barcodescanner.SourceData;

public class BarcodeResult {
    protected final Result mResult;
    protected final SourceData sourceData;
    protected final long timestamp;

    public BarcodeResult(Result result, SourceData sourceData, long timestamp) {
        this.mResult = result;
        this.sourceData = sourceData;
        this.timestamp = timestamp;
    }

    /** The same result as decoded by zxing-android-embedded, which does the scanning here. */
    static BarcodeResult of(com.journeyapps.barcodescanner.BarcodeResult scanned) {
        Result result = new Result(scanned.getText(), BarcodeFormat.of(scanned.getBarcodeFormat()),
                ResultPoint.fromZxing(scanned.getResultPoints()));
        return new BarcodeResult(result, null, scanned.getTimestamp());
    }

    public Result getResult() {
        return mResult;
    }

    /** The decoded text. */
    public String l() {
        return mResult == null ? null : mResult.getText();
    }

    @Override
    public String toString() {
        return l();
    }
}
