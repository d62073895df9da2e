package com.ixlerix.xinge.common.widget;

/**
 * The screens' name for ToastFactory: the same shared toast (makeText, showToast).
 */
public class ToastHelper extends ToastFactory {
}
