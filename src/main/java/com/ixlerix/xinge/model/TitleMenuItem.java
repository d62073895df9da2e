/*
 * Gives the title bar's popup menu entries the name the screens use, passing every argument
 * unchanged to MenuItem2. The nested MenuItemID class re-exports twenty MenuItemId constants so
 * that screens can name menu ids through TitleMenuItem.
 */
package com.ixlerix.xinge.model;

/**
 * The title bar's popup menu entry: MenuItem2 (text, icon, menu id) under the name the screens
 * use. MenuItemID names the menu ids that the screens pass.
 */
public class TitleMenuItem extends MenuItem2 {

	/**
	 * Passes only the text and icon resource, so whatever menu id MenuItem2 gives when none is
	 * passed applies here.
	 */
	public TitleMenuItem(String menuName, int resId) {
		super(menuName, resId);
	}

	/**
	 * Passes the menu id along with the text and icon, for entries the screens tell apart by id
	 * when one is tapped.
	 */
	public TitleMenuItem(String menuName, int resId, MenuItemId menuId) {
		super(menuName, resId, menuId);
	}

	/**
	 * Each constant refers to the very same MenuItemId object under the same name, so an id taken
	 * from here and one taken from MenuItemId compare equal with ==.
	 */
	public static final class MenuItemID {
		public static final MenuItemId Menu_Item_Add_Group = MenuItemId.Menu_Item_Add_Group;
		public static final MenuItemId Menu_Item_Add_Group_Member = MenuItemId.Menu_Item_Add_Group_Member;
		public static final MenuItemId Menu_Item_Cancel_Location_Top = MenuItemId.Menu_Item_Cancel_Location_Top;
		public static final MenuItemId Menu_Item_Create_Group_Chat = MenuItemId.Menu_Item_Create_Group_Chat;
		public static final MenuItemId Menu_Item_Create_Group_Send = MenuItemId.Menu_Item_Create_Group_Send;
		public static final MenuItemId Menu_Item_Create_Org = MenuItemId.Menu_Item_Create_Org;
		public static final MenuItemId Menu_Item_Create_Sub_Group = MenuItemId.Menu_Item_Create_Sub_Group;
		public static final MenuItemId Menu_Item_Create_Topic_Title = MenuItemId.Menu_Item_Create_Topic_Title;
		public static final MenuItemId Menu_Item_Group_Delete = MenuItemId.Menu_Item_Group_Delete;
		public static final MenuItemId Menu_Item_Group_Info = MenuItemId.Menu_Item_Group_Info;
		public static final MenuItemId Menu_Item_Manager_Group_Member = MenuItemId.Menu_Item_Manager_Group_Member;
		public static final MenuItemId Menu_Item_Manager_Org = MenuItemId.Menu_Item_Manager_Org;
		public static final MenuItemId Menu_Item_Manager_Org_Member = MenuItemId.Menu_Item_Manager_Org_Member;
		public static final MenuItemId Menu_Item_Modify_Detail = MenuItemId.Menu_Item_Modify_Detail;
		public static final MenuItemId Menu_Item_Modify_Group_Name = MenuItemId.Menu_Item_Modify_Group_Name;
		public static final MenuItemId Menu_Item_Modify_Org_Name = MenuItemId.Menu_Item_Modify_Org_Name;
		public static final MenuItemId Menu_Item_Org_Info = MenuItemId.Menu_Item_Org_Info;
		public static final MenuItemId Menu_Item_Send_Broadcast = MenuItemId.Menu_Item_Send_Broadcast;
		public static final MenuItemId Menu_Item_Send_Group_Email = MenuItemId.Menu_Item_Send_Group_Email;
		public static final MenuItemId Menu_Item_Set_Location_Top = MenuItemId.Menu_Item_Set_Location_Top;

		/**
		 * The private constructor keeps this a holder of constants that is never instantiated.
		 */
		private MenuItemID() {
		}
	}
}
