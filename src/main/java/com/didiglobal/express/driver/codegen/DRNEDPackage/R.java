package com.didiglobal.express.driver.codegen.DRNEDPackage;

public final class R {
}
