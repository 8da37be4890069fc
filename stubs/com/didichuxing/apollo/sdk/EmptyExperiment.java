// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk;

/** The experiment of a toggle the server doesn't know: every getter answers its default. */
public class EmptyExperiment extends Experiment {
    public EmptyExperiment() {
        super(null, null);
    }
}
