package com.didi.ph.amp.model;

/**
 * Nothing checks that southwest lies below and left of northeast; either may be null.
 */
public class DDLatLngBounds {
    public DDLatLng southwest;
    public DDLatLng northeast;
}
