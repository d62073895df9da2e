/*
 * Empty public base type with no fields or methods of its own.
 */
package com.ixlerix.connect.json;

public class JsonBase {
}
