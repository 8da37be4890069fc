/*
 * Empty event type; an instance carries no data beyond its class.
 */
package com.didiglobal.express.driver.event;

public class PassportLoginSuccessEvent {
}
