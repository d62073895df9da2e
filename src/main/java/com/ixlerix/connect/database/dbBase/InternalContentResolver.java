/*
 * Subclass of InternalContentProvider that adds no members of its own.
 */
package com.ixlerix.connect.database.dbBase;

public class InternalContentResolver extends InternalContentProvider {

}
