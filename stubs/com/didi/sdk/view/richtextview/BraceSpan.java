// Stand-in for the maker's rich-text helper (com.didi.sdk.view.richtextview): written from its callers in this tree.
package com.didi.sdk.view.richtextview;

import java.util.ArrayList;

/**
 * Finds the parts of a text written in braces: "pay {12} now" gives a first span whose source is
 * "pay 12 now", then one span 4..6. A text without a complete brace pair gives an empty list.
 */
public class BraceSpan {

    public ArrayList<Span> getSpans(String text, String color) {
        ArrayList<Span> spans = new ArrayList<>();
        if (text == null) {
            return spans;
        }
        StringBuilder stripped = new StringBuilder();
        ArrayList<Span> ranges = new ArrayList<>();
        int open = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{' && open < 0) {
                open = stripped.length();
            } else if (c == '}' && open >= 0) {
                Span span = new Span();
                span.spanStart = open;
                span.spanEnd = stripped.length();
                span.color = color;
                ranges.add(span);
                open = -1;
            } else {
                stripped.append(c);
            }
        }
        if (ranges.isEmpty()) {
            return spans;
        }
        if (open >= 0) {
            // an unclosed brace stays as text
            stripped.insert(open, '{');
        }
        Span first = new Span();
        first.source = stripped.toString();
        spans.add(first);
        spans.addAll(ranges);
        return spans;
    }
}
