package com.didiglobal.express.driver;

/**
 * 司机端 omega 常量
 */
public interface ExOmegaModule {

    /**
     * Interface fields are compile-time constants inlined into callers, so changed values need
     * callers recompiled.
     */
    public final static String MODULE_NAME = "freight_driver"; // 模块名

    // 错误信息
    public interface ExOmegaErrorName {

        public final static String HUMMER_ERROR = "hummer_error"; //hummer 错误

        public final static String HUMMER_NATIVE_ERROR = "hummer_native_error"; //hummer 原生方法调用错误

        public final static String UPLOAD_GIFT_ERROR = "upload_gift_error";
    }

}
