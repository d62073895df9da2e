/*
 * Pairs a name string with a boolean checked flag. The constructor sets both, and setChkState can
 * flip the flag afterwards.
 */
package com.ixlerix.xinge.model;

/**
 *    可选择项
 *
 */

public class CheckableName {
	
	private String name;
	private boolean checked;
	
	public CheckableName(String name, boolean chkState){
		this.name = name;
		this.checked = chkState;
	}

	public boolean getChkState() {
		return checked;
	}

	public String getName() {
		return name;
	}

	public void setChkState(boolean chkState) {
		this.checked = chkState;
	}

	public void setName(String name) {
		this.name = name;
	}
}
