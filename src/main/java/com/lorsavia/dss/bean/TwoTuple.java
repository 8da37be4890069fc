/*
 * An immutable pair of two values of any types, read through first and second.
 */
package com.lorsavia.dss.bean;

/**
 * 二元组
 */
public class TwoTuple<A, B> {
    public final A first;
    public final B second;

    public TwoTuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
