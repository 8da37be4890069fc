/*
 * Supplies a city id; NONE returns getDefaultId(), which is -1.
 */
package com.didiglobal.rabbit.bridge;

public interface CityIdGetter {

    CityIdGetter NONE = () -> getDefaultId();

    static int getDefaultId() {
        return -1;
    }

    int getId();
}
