// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk;

/** A toggle the server doesn't know: off, with an empty experiment. */
public class EmptyToggle extends Toggle {
    public EmptyToggle(String name) {
        super(name, false, 0, new EmptyExperiment());
    }
}
