package com.ixlerix.xinge.utils;

/**
 * Another name of com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper.
 */
public class UserSharedPreferencesHelper extends com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper {
}
