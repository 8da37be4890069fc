/*
 * Runs the code-locating stage of decoding. It takes the binarized matrix from the task data and
 * runs Detector with the option hints. On success an auto-zoom listener may abort the frame. On
 * failure, if auto-complete is enabled, AutoCompleDetector gets a second try. The result is stored
 * on the same task data object, which is returned, while any Throwable yields null. The elapsed
 * time is recorded under the Position stage on every exit path.
 */
package com.didi.dqr.task.detector;

import com.didi.dqr.DecodeOptions;
import com.didi.dqr.ResultPoint;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.MultiDetectorResult;
import com.didi.dqr.qrcode.decoder.AutoCompleDetector;
import com.didi.dqr.qrcode.detector.Detector;
import com.didi.dqr.statistics.ConsumingStage;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.dqr.task.base.DqrTask;
import com.didi.dqr.task.base.DqrTaskData;
import com.didi.dqr.task.base.DqrTaskType;
import com.didi.dqrutil.DqrConfigHelper;

import java.util.Map;

public class DetectorTask extends DqrTask {
    @Override // com.didi.dqr.task.base.DqrTask
    public DqrTaskType getTaskType() {
        return DqrTaskType.TASK_DETECTOR;
    }

    @Override // com.didi.dqr.task.base.DqrTask
    public DqrTaskData process(DqrTaskData dqrTaskData) throws Exception {
        long startTime = System.currentTimeMillis();
        try {
            try {
                DecodeOptions decodeOptions = dqrTaskData.getDecodeOptions();
                // Without decode options, both hints and the listener stay null, so detect
                // receives null hints and the zoom check is skipped.
                Map hints = null;
                DecodeOptions.IAutoZoomListener autoZoomListener = null;
                if (decodeOptions != null) {
                    hints = decodeOptions.baseHints;
                    autoZoomListener = decodeOptions.autoZoomListener;
                }
                BitMatrix matrix = dqrTaskData.getBitmap().getBlackMatrix();
                Detector detector = new Detector(matrix);
                MultiDetectorResult detectorResult = detector.detect(hints);
                if (autoZoomListener != null && detectorResult.isSuccess()) {
                    ResultPoint[] points = detectorResult.detectorResults.get(0).getPoints();
                    if (points != null && points.length == 3) {
                        // The distance between the first two located points goes to the listener
                        // together with the previous rect, e.g. points at (0,0) and (30,40) give
                        // 50.
                        float distance = ResultPoint.distance(points[0], points[1]);
                        // The listener decided to zoom; this frame yields no result
                        if (autoZoomListener.onAutoZoom(decodeOptions.prevRect, distance)) {
                            return null;
                        }
                    }
                }
                // The fallback is seeded with the first result of the failed detection. If it
                // throws, the exception is printed and the failed result is kept.
                if (!detectorResult.isSuccess() && DqrConfigHelper.isAutoCompleteEnabled()) {
                    try {
                        AutoCompleDetector autoCompleDetector = new AutoCompleDetector(matrix);
                        detectorResult = autoCompleDetector.complete(detectorResult.detectorResults.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The result is stored even when detection and completion both failed.
                dqrTaskData.setDetectorResult(detectorResult);
            } catch (Throwable th) {
                th.printStackTrace();
                return null;
            }
            return dqrTaskData;
        } finally {
            DqrStatisticsWrapper.getInstance().addConsumingTime(ConsumingStage.Position, System.currentTimeMillis() - startTime);
        }
    }
}
