// Stand-in for the fused-location SDK: its network-location interface.
package com.didi.flp;

import android.location.Location;
import com.didi.flp.data_structure.NetLocation;
import java.util.List;

/**
 * Network-location (NLP) side of the fusion: a model that asks the server for the position of a
 * fix, and a listener for the answers.
 */
public abstract class FLPNlpManager {

    public interface INLPModel {
        /**
         * Asks for network locations near location; answers go to the result listener.
         */
        void requestLocation(long timestamp, Location location);

        void setResultListener(NLPResultListener listener);
    }

    public interface NLPResultListener {
        void onNLPResult(long timestamp, List<NetLocation> locations);

        /**
         * 0: no Wi-Fi scan to send.
         */
        void onEvent(int event);
    }

    public abstract void init(INLPModel model);

    public void setModel(INLPModel model) {
        init(model);
    }
}
