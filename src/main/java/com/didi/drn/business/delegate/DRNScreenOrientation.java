/*
 * Orientation a delegate can request; DRNDelegate returns DEFAULT unless overridden.
 */
package com.didi.drn.business.delegate;

public enum DRNScreenOrientation {

    DEFAULT, PORTRAIT, LANDSCAPE
}
