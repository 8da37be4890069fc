/* Stand-in for the mini-program container SDK (outside code): the logger interface that the host
 * app hands to the container. One-argument methods log under the container's own tag. */
package com.didi.dimina.container.service;

public interface LogService {
    /** info */
    void a(String msg);

    /** info, with tag */
    void b(String tag, String msg);

    /** warn */
    void c(String msg);

    /** debug */
    void d(String msg);

    /** error */
    void e(String msg);

    /** warn, with tag */
    void f(String tag, String msg);

    /** debug, with tag */
    void g(String tag, String msg);

    /** error, with tag */
    void h(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);
}
