/*
 * Integer constants grouped by use. MarketManager.addPolyline reads PolylineOptions and files a
 * line whose type equals DOTTED_LINE as an alternative line.
 */
package com.didi.marketguide.utils;

public class MapOptions {

    public interface OmegaOptions {
        int SIZE_SMALL = 1;
        int SIZE_MEDIUM = 2;
        int SIZE_LARGE = 5;
    }

    public interface MakerTextOptions {
        int TEXT_MODE_0 = 0;
        int TEXT_MODE_1 = 1;
    }

    public interface PolylineOptions {
        int LINE = 0;
        int DOTTED_LINE = 1;
    }

}
