package com.ixlerix.xinge.test;

/**
 * One row of the debug menu: the name shown for a test screen.
 */
public class TestMainBean {
	private String name;

	public TestMainBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
