/*
 * Declares a Thread subclass that has no fields or methods of its own.
 */
package com.ixlerix.connect.connect.logsender;

public class IMLogSender extends Thread {
}
