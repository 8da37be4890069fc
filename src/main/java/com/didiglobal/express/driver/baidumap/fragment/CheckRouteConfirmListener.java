/*
 * Abstract callback whose single onConfirm method subclasses implement to react to a confirmation.
 */
package com.didiglobal.express.driver.baidumap.fragment;

public abstract class CheckRouteConfirmListener {

    public abstract void onConfirm();
}
