/*
 * Single-method contract that maps an input data byte array to an output array.
 */
package com.cynovel.java.data;

public interface Encrypt {
	public byte[] encrypt(byte[] data);
}
