package com.didichuxing.diface.appeal.internal;

/**
 * The native appeal was left without submitting.
 */
public class AppealCanceledEvent {
}
