package com.didi.didipay.linked;

/**
 * One step of a fallback chain: goToNext says the step can't serve and the next one is tried;
 * otherwise doWork runs the step.
 */
public interface DemotionChain {
    boolean goToNext();

    void doWork();
}
