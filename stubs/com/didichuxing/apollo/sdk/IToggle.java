// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk;

import com.didichuxing.apollo.sdk.jsbridge.IJson;

/**
 * One named toggle: whether it is on and its experiment parameters. a and QI are allow() under
 * other names; c, QJ and RN are getExperiment().
 */
public interface IToggle extends IJson {
    String getName();

    boolean allow();

    boolean a();

    boolean QI();

    IExperiment getExperiment();

    IExperiment c();

    IExperiment QJ();

    IExperiment RN();

    int getLogRate();
}
