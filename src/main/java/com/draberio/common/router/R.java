package com.draberio.common.router;

public final class R {
    private R() {
    }
}
