/*
 * A navigation step made of an ordered list of road links.
 */
package com.didi.ph.amp.model;

import java.util.List;

public class DDNaviStep {
    /**
     * Package-private, so only code in this package reads the links.
     */
    List<DDNaviLink> links;

    public DDNaviStep(List<DDNaviLink> links) {
        this.links = links;
    }
}
