/*
 * Declares a package-private class with no members.
 */
package com.ixlerix.xinge.common.dialog;

class EmptyHolder {
}
