/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixlerix.xinge.im.activity;

 class RosterPlaceholder {

}
