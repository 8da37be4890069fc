// Stand-in for the POI SDK (its server is not available): the bubble shown over a start point.
package com.sdk.poibase.model.startpoint;

import java.io.Serializable;

public class StartBubbleInfo implements Serializable {

    public static class BubbleText implements Serializable {
        public String content;
        public String contentColor;
        public String backgroundColor;
    }

    public BubbleText bubbleTop;
    public BubbleText bubbleBottom;
    public String bubbleIcon;
}
