/*
 * A Heart subclass tagged by PushMessage with command number 8100.
 */
package com.didiglobal.express.driver.msg.send;

import com.didiglobal.express.driver.msg.PushMessage;

@PushMessage(cmd = 8100)
public class SaftyHeart extends Heart{
}
