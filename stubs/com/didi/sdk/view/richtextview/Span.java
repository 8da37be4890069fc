// Stand-in for the maker's rich-text helper (com.didi.sdk.view.richtextview): written from its callers in this tree.
package com.didi.sdk.view.richtextview;

/** A range of a text to colour; the first span of a list carries the text with its marks removed. */
public class Span {
    public String source;
    public int spanStart;
    /** Exclusive. */
    public int spanEnd;
    public String color;
}
