/*
 * Abstract base that combines the Encrypt and Decrypt byte-array contracts.
 */
package com.cynovel.java.data;

public abstract class Cipher implements Encrypt, Decrypt {
}
