package com.bralavan.dimina.plugin.bridge.pay;

public final class R {}
