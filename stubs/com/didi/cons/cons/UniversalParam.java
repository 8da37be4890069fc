/* Stand-in for the universal cashier SDK's shared values (outside code): the trace colour that the cashier's requests
 * carry at the start of their request id; none until the cashier sets one. */
package com.didi.cons.cons;

public class UniversalParam {
    public static String traceColorResult;
}
