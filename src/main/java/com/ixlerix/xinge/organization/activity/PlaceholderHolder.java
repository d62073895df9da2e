/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixlerix.xinge.organization.activity;

class PlaceholderHolder {
}
