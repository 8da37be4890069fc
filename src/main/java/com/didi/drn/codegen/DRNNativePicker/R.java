package com.didi.drn.codegen.DRNNativePicker;

public final class R {
}
