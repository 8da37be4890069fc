/*
 * Integer link-type codes, with zero for the empty type.
 */
package com.didiglobal.express.driver.service;

public interface JumpType {

    int TYPE_EMPTY = 0;

    int LINK_TYPE_WEB = 1;

    int LINK_TYPE_NATIVE = 2;

    int LINK_TYPE_HUMMER = 3;

    int LINK_TYPE_DRN = 4;
}
