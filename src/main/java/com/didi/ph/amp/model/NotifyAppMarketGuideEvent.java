package com.didi.ph.amp.model;

/**
 * description 应用市场引导语事件
 */
public class NotifyAppMarketGuideEvent {
}
