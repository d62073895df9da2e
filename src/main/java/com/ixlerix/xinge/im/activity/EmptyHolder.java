/*
 * Declares an empty package-private class with no members.
 */
package com.ixlerix.xinge.im.activity;

class EmptyHolder {
}
