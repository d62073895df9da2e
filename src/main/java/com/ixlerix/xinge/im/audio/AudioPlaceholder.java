/*
 * Package-private class with no members.
 */
package com.ixlerix.xinge.im.audio;

class AudioPlaceholder {
}
