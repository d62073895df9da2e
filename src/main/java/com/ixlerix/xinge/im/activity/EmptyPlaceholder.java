/*
 * A class with no fields or behaviour, only an empty constructor.
 */
package com.ixlerix.xinge.im.activity;

class EmptyPlaceholder {
	EmptyPlaceholder() {}
}
