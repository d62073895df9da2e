package com.ixlerix.api;

/**
 * Loads the native library of the API layer (affairs, topics, file transfer) once per process,
 * before Affairs.init, Topic.init and FT.init are called.
 */
public final class Loader {
	private static boolean loaded;

	public static synchronized void init() {
		if (!loaded) {
			System.loadLibrary("ixlerixapi");
			loaded = true;
		}
	}
}
