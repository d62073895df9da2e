package com.ixlerix.xinge.model;

/**
 * 所有菜单项对应的ID
 */
public enum MenuItemId {
	/**
	 * Menu_Item_Start is first and Menu_Item_End last. Inserting entries shifts ordinal() and
	 * values() positions, so any logic that depends on them shifts too.
	 */
	Menu_Item_Start,
	Menu_Item_Manager_Org, // 组织管理
	Menu_Item_Create_Org, // 创建组织
	Menu_Item_Modify_Org_Name, // 修改部门名称
	Menu_Item_Set_Location_Top, // 选中部门放到首位
	Menu_Item_Cancel_Location_Top, // 取消部门的首选部门
	Menu_Item_Group_Delete, // 群组删除

	Menu_Item_Manager_Org_Member, // 管理成员（组织内部菜单）
	Menu_Item_Manager_Group_Member, // 管理成员（群组内部菜单）
	Menu_Item_Modify_Group_Name, // 修改群组名称
	Menu_Item_Modify_Detail, // 修改用户信息
	Menu_Item_Create_Group_Chat, // 创建群聊
	Menu_Item_Create_Group_Send, // 创建群发信息
	Menu_Item_Send_Group_Email, // 发群邮
	Menu_Item_Send_Broadcast, // 创建广播
	Menu_Item_Create_Topic_Title, // 创建广播主题
	Menu_Item_View_Memeber, // 查看成员

	Menu_Item_Org_Info, // 组织查看
	Menu_Item_Group_Info, // 群组查看

	Menu_Item_Add_Group_Member, // 邀请成员
	Menu_Item_Add_Group, // 添加群组
	Menu_Item_Create_Sub_Group, // 创建子组

	// 卡片模式菜单
	Menu_Item_Card_Set_Top, // 首选部门管理
	Menu_Item_Card_Set_Mobile,
	Menu_Item_Card_Del_Member,
	Menu_Item_Card_Move_Member,
	Menu_Item_Card_Copy_Member,
	Menu_Item_Card_Admin, // 设为管理员

	Menu_Item_Memory_Leak_Test,
	Menu_Item_End,
}
