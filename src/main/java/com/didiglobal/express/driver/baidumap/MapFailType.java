/*
 * Integer codes from 0 to 5 for kinds of map failure, with 0 as the unknown case.
 */
package com.didiglobal.express.driver.baidumap;

public @interface MapFailType {
    int Unknown = 0;
    int MapCreateFail = 1;
    int LightMapCreateFail = 2;
    int LocationClientIsNull = 3;
    int NaviInitFail = 4;
    int ContextIsNull = 5;
}
