/*
 * Adapts the container's LogService interface to the app's own log service. Single-argument
 * methods log under the fixed "Dimina" tag. Two-argument methods pass the caller's tag through,
 * and each method maps to one level: info, warn, debug or error.
 */
package com.didiglobal.express.driver.dimina;

import com.didi.dimina.container.service.LogService;

public class DiminaLogUtil implements LogService {

    /**
     * Tag used by the single-argument methods a, c, d and e.
     */
    public static final String TAG = "Dimina";

    @Override
    public void a(String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().infoWithTag(TAG, msg);
    }

    @Override
    public void b(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().infoWithTag(tag, msg);
    }

    @Override
    public void c(String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().warnWithTag(TAG, msg);
    }

    @Override
    public void d(String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().debugWithTag(TAG, msg);
    }

    @Override
    public void e(String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().errorWithTag(TAG, msg);
    }

    @Override
    public void f(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().warnWithTag(tag, msg);
    }

    @Override
    public void g(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().debugWithTag(tag, msg);
    }

    @Override
    public void h(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().errorWithTag(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().infoWithTag(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().warnWithTag(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().debugWithTag(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        com.didiglobal.express.driver.service.log.LogService.getInstance().errorWithTag(tag, msg);
    }
}
