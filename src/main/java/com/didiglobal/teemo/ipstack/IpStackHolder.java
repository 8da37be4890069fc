/*
 * A public final class that declares no fields or methods.
 */
package com.didiglobal.teemo.ipstack;

public final class IpStackHolder {}
