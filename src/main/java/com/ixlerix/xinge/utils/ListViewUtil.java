package com.ixlerix.xinge.utils;

import com.ixlerix.xinge.common.util.CommonUtils;

/**
 * The list-size helpers of CommonUtils (getListViewWidth, getListViewHeight) under the name some
 * screens use.
 */
public class ListViewUtil extends CommonUtils {
}
