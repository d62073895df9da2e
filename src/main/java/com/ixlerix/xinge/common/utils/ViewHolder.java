package com.ixlerix.xinge.common.utils;

import com.ixlerix.xinge.common.util.ViewFinder;

/**
 * Another name of com.ixlerix.xinge.common.util.ViewFinder (get: a row's child views, cached).
 */
public class ViewHolder extends ViewFinder {
}
