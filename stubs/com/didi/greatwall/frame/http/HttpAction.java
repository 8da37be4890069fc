/* Stand-in for the verification SDK's result classification of a gateway/server code. */
package com.didi.greatwall.frame.http;

public enum HttpAction {
    SUCCESS, RETRY, FAIL
}
