/*
 * Single-method contract that maps a cipher byte array to a result array.
 */
package com.cynovel.java.data;

public interface Decrypt {
	public byte[] decrypt(byte[] cipher);
}
