package com.didichuxing.diface;

import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;

/**
 * The face SDK's entry: hands on to DiFaceFacade, which runs the face check through the capture
 * SDK.
 */
public final class DiFace {

    /** The result of one face check. */
    public interface IDiFaceCallback {
        void onResult(DiFaceResult result);
    }

    private DiFace() {
    }

    /** Only the first call takes effect (DiFaceFacade.initialize). */
    public static void initialize(DiFaceConfig config) {
        DiFaceFacade.getInstance().initialize(config);
    }

    public static void startFaceRecognition(DiFaceParam param, IDiFaceCallback callback) {
        DiFaceFacade.getInstance().start(param, callback);
    }

    /**
     * Whether a face flow of the given kind runs through the capture SDK: every kind does, as this
     * build has no other face flow (DiFaceFacade starts the capture SDK too).
     */
    public static boolean isOneSdkEnabled(String kind) {
        return true;
    }
}
