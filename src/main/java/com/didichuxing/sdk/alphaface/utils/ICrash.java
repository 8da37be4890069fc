/*
 * Callback contract for passing a caught throwable on to crash reporting.
 */
package com.didichuxing.sdk.alphaface.utils;

public interface ICrash {
    
    void reportCrash(Throwable exception);
    
}
