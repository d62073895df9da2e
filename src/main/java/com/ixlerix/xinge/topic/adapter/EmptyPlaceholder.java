/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.ixlerix.xinge.topic.adapter;

class EmptyPlaceholder {}
