/*
 * Mutable pair of ints as public fields, no equals override.
 */
package com.ixlerix.xinge.model;

/**
 * 一对整数
 */
public class IntPair {

    public int first;
    public int second;

}
