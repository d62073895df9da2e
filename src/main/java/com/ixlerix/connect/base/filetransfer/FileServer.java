package com.ixlerix.connect.base.filetransfer;

/**
 * Outer class for the Store enum; it has no members of its own.
 */
public class FileServer {
}
