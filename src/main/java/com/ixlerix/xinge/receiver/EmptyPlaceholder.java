/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ixlerix.xinge.receiver;

class EmptyPlaceholder {
}
