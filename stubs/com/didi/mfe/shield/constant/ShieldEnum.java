/* Stand-in for the crypto facade SDK's constants (outside code): which crypto library backs it. */
package com.didi.mfe.shield.constant;

public enum ShieldEnum {
    TENCENT
}
