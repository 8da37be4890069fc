package com.didichuxing.diface.agreement;

/**
 * Bus event: the user has already signed the face agreement (or its check could not be made), so
 * the face check goes on.
 */
public class AlreadySignedEvent {
}
