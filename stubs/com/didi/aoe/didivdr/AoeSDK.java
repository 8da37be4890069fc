/* Stand-in for the on-device inference SDK's entry (outside code, an engine): only the model versions that the
 * positioning code names. */
package com.didi.aoe.didivdr;

public class AoeSDK {
    public enum Version {
        NINTH_MODEL,
        TENTH_MODEL
    }
}
