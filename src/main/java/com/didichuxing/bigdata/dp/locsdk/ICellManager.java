package com.didichuxing.bigdata.dp.locsdk;

import android.telephony.CellInfo;
import java.util.List;

/**
 * The phone's cells: the serving one and its neighbours.
 */
public interface ICellManager {
    /**
     * True when the radio state (see Utils.getCellState) differs from the one the cells were read
     * in.
     */
    boolean isStateChanged(int state);

    void reset();

    void refresh();

    void destroy();

    List<CellInfo> getCellInfos();

    int getCellState();
}
