/*
 * An empty holder type that declares no fields or methods.
 */
package com.ixlerix.xinge.topic.adapter;

class PlaceholderHolder {
}
