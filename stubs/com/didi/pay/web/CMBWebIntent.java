/* Stand-in for the Hummer cashier SDK's web page intents (outside code): the intent of this page kind. */
package com.didi.pay.web;

public class CMBWebIntent extends WebActivityIntent {
}
