/*
 * One menu entry that pairs a display name with a resource id and an optional MenuItemId naming
 * the action it stands for.
 */
package com.ixlerix.xinge.model;

public class MenuItem2 {

	public MenuItem2() {
	}

	public MenuItem2(String menuName, int resId) {
		this.menuName = menuName;
		this.resId = resId;
	}

	public MenuItem2(String menuName, int resId, MenuItemId menuId) {
		this.menuName = menuName;
		this.resId = resId;
		this.menuId = menuId;
	}

	public MenuItemId getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public int getResId() {
		return resId;
	}

	public void setMenuId(MenuItemId menuId) {
		this.menuId = menuId;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	private String menuName;
	private int resId;
	/**
	 * The two-argument constructor leaves this null, so callers that switch on it must handle that
	 * case.
	 */
	private MenuItemId menuId;

}
