package com.ixlerix.xinge.common.utils;

import com.ixlerix.xinge.common.util.Md5Util;

/**
 * Another name of com.ixlerix.xinge.common.util.Md5Util (md5_3).
 */
public class MD5 extends Md5Util {
}
