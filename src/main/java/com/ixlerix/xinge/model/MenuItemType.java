/*
 * Gathers the MenuItemId enum constants as static final fields of the same name. Each field is
 * therefore the very same enum instance and compares equal with == to its MenuItemId counterpart.
 */
package com.ixlerix.xinge.model;

/**
 * The menu ids (MenuItemId) under the name the member card menu uses.
 */
public final class MenuItemType {
	/**
	 * These fields are not enum constants themselves, so they cannot serve as case labels in a
	 * switch over MenuItemId; use the MenuItemId names there.
	 */
	public static final MenuItemId Menu_Item_Card_Admin = MenuItemId.Menu_Item_Card_Admin;
	public static final MenuItemId Menu_Item_Card_Copy_Member = MenuItemId.Menu_Item_Card_Copy_Member;
	public static final MenuItemId Menu_Item_Card_Del_Member = MenuItemId.Menu_Item_Card_Del_Member;
	public static final MenuItemId Menu_Item_Card_Move_Member = MenuItemId.Menu_Item_Card_Move_Member;
	public static final MenuItemId Menu_Item_Card_Set_Mobile = MenuItemId.Menu_Item_Card_Set_Mobile;
	public static final MenuItemId Menu_Item_Card_Set_Top = MenuItemId.Menu_Item_Card_Set_Top;
	public static final MenuItemId Menu_Item_Create_Group_Chat = MenuItemId.Menu_Item_Create_Group_Chat;
	public static final MenuItemId Menu_Item_Create_Group_Send = MenuItemId.Menu_Item_Create_Group_Send;
	public static final MenuItemId Menu_Item_Create_Topic_Title = MenuItemId.Menu_Item_Create_Topic_Title;
	public static final MenuItemId Menu_Item_Group_Info = MenuItemId.Menu_Item_Group_Info;
	public static final MenuItemId Menu_Item_Memory_Leak_Test = MenuItemId.Menu_Item_Memory_Leak_Test;
	public static final MenuItemId Menu_Item_Org_Info = MenuItemId.Menu_Item_Org_Info;
	public static final MenuItemId Menu_Item_Send_Broadcast = MenuItemId.Menu_Item_Send_Broadcast;
	public static final MenuItemId Menu_Item_Send_Group_Email = MenuItemId.Menu_Item_Send_Group_Email;
	public static final MenuItemId Menu_Item_View_Memeber = MenuItemId.Menu_Item_View_Memeber;

	/**
	 * Returns MenuItemId's full list of constants, as a fresh array on each call.
	 */
	public static MenuItemId[] values() {
		return MenuItemId.values();
	}

	/**
	 * Private, so this holder is never instantiated.
	 */
	private MenuItemType() {
	}
}
