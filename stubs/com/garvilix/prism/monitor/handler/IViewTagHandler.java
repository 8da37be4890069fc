/* Stand-in for the Prism view-monitor SDK: a handler the app plugs in to describe views. */
package com.garvilix.prism.monitor.handler;

public interface IViewTagHandler {
}
