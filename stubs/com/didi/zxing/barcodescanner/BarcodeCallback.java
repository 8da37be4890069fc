// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): a(result) gets each
// decoded barcode, b(points) the points seen while looking for one.
package com.didi.zxing.barcodescanner;

import com.didi.dqr.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void a(BarcodeResult result);

    void b(List<ResultPoint> resultPoints);
}
