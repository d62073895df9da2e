/*
 * Groups three public, mutable String fields, each null until assigned.
 */
package com.ixlerix.xinge.model;

public class StringTriple {
    public String first;
    public String second;
    public String third;
}
