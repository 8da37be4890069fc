/*
 * Collects process-wide mutable switches and fixed request and key strings for this package.
 * CommonParam reads API_VERSION, CALLER_ID_DEFAULT_VALUE and SidConverter.DACHE_ANYCAR from here.
 */
package com.sdk.poibase;

public class Constant {
    public static boolean enabled;
    public static boolean isEnabled() {return enabled;}
    public static void setEnabled(boolean e) {enabled = e;}

    public static int elderFontType = 0;

    /**
     * Doubles elderFontType, so the default of 0 gives 0 and a type of 2 gives 4.
     */
    public static int getElderFontSize() {
        return elderFontType * 2;
    }

    public final static String API_VERSION = "1.0.3";
    public final static String API_VERSION_104 = "1.0.4";
    public final static String FRAG_NAME = "frag_name";
    public final static String CALLER_ID_DEFAULT_VALUE = "map_default";
    public final static boolean DEBUG = false;

    public static final String POI_LIST = "poi_list";
    public static final String CONTEXT = "context";
    public static final String FROM_TYPE = "from_type";
    public static final String CURR_POI_INDEX = "index";
    public static final String SHARE_POI = "share_poi";


    public static class RightAreaType {
        public static final int NONE = 0;//none
        public static final int SHARE = 1;//share
        public static final int POI_DETAIL = 2;//poi detail
    }

    public static final String ENABLE_RIDE_HAILING = "enable_ride_hailing";

    /**
     * Product id constants; CommonParam compares productid with DACHE_ANYCAR. Because they are
     * compile-time constants, they can be static inside this non-static nested class.
     */
    public class SidConverter {
        public static final int DACHE_ANYCAR = 666;
        //港澳台
        public static final int HK_TAXI = 310;
        public static final int TW_TAXI = 362;
    }

}
