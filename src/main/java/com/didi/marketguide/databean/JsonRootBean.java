package com.didi.marketguide.databean;

import java.io.Serializable;

/** Root of the market guide response: {"data": {marketInfo, tradingAreaInfo}}. */
public class JsonRootBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }
}
