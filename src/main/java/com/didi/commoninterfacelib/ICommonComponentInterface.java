package com.didi.commoninterfacelib;

/**
 * A common component that ServiceProviderManager hands out by its interface.
 */
public interface ICommonComponentInterface {
}
