/* Stand-in for the cross-border wallet SDK's logging service (outside code): the client only holds a reference. */
package com.iap.basic.alipay;

public class LogService {
}
