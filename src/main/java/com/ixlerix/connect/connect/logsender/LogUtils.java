/*
 * Declares a class with no fields or methods, so it offers nothing beyond Object.
 */
package com.ixlerix.connect.connect.logsender;

public class LogUtils {
}
