package com.ixlerix.xinge.utils;

/**
 * Older name of com.ixlerix.xinge.common.widget.ToastFactory: the same shared toast.
 */
public class ToastFactory extends com.ixlerix.xinge.common.widget.ToastFactory {
}
