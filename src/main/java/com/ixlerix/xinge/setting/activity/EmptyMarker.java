/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.ixlerix.xinge.setting.activity;

class EmptyMarker{
}
