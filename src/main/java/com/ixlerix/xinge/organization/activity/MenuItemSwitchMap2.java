/*
 * Builds a lookup table from MenuItemType ordinals to small case numbers, so that a switch can
 * branch on the ordinal of a menu item type. The static initializer assigns 1 through 9 to nine
 * constants in the order listed, and every other constant keeps the array default of 0.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.model.MenuItemType;

class MenuItemSwitchMap2 {

    /**
     * Sized by the enum's current constant count, so every ordinal has a slot.
     */
    static final int[] $SwitchMap$com$xinge$xinge$model$MenuItemType = new int[MenuItemType.values().length];

    static {
        // Each assignment has its own try, so a constant absent from the loaded MenuItemType
        // raises NoSuchFieldError only for its own entry and the remaining entries are still
        // filled.
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Create_Group_Chat.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Create_Group_Send.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Send_Group_Email.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Send_Broadcast.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Create_Topic_Title.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_View_Memeber.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Org_Info.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Group_Info.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xinge$xinge$model$MenuItemType[MenuItemType.Menu_Item_Memory_Leak_Test.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
