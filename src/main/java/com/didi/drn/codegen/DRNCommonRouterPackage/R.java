package com.didi.drn.codegen.DRNCommonRouterPackage;

public final class R {
}
