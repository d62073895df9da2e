/*
 * Declares an empty class in the view holder package.
 */
package com.ixlerix.xinge.im.viewholder;

public class VHFactory {
}
