/*
 * Empty event type handled by InfoApplication's onEvent on the main thread.
 */
package com.didiglobal.express.driver.event;

public class InfoIdeaEvent {


}
