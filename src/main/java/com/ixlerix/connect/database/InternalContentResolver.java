/*
 * Public subclass that exposes the package-private provider without changes.
 */
package com.ixlerix.connect.database;

public class InternalContentResolver extends InternalContentProvider {
}
