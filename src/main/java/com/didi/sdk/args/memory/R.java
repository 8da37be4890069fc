package com.didi.sdk.args.memory;

public final class R {
    private R() {}
}
