/*
 * Gives each of the app's style resources a fixed int id, so Java code can name a style by a
 * constant instead of looking it up by string at run time. The class has no methods, instances or
 * changing state, and code reads these public static final fields wherever the platform asks for a
 * style or theme id. Every value here shares the high 16 bits 0x7f0c. Under Android's
 * package-type-entry id layout, those bits mark one package and one resource type, and the low 16
 * bits give the entry's index within that type. The values must match the resource table packaged
 * with the code, or a lookup resolves to the wrong style or to none.
 */
package com.ixlerix.xinge;

/**
 * Holds only compile-time constants, so javac copies each value into every class that reads it
 * rather than loading it from here at run time. A class compiled against older values keeps them
 * until it is compiled again. For the same reason these fields can serve as case labels in a
 * switch or as annotation arguments. Fields are listed by name, not by id value, and their order
 * carries no meaning.
 */
public final class R$style {
    /**
     * The low half, 0x0087, places this entry at index 135 within the style type. The whole value,
     * 0x7f0c0087, is what a caller passes on; the index alone is never used as an id.
     */
    public static final int AddConfirmButton = 0x7f0c0087;
    public static final int AnimBottom = 0x7f0c0088;
    public static final int AnimationActivity = 0x7f0c0089;
    /**
     * Its index, 2, is one of the lowest in the type. A low index says nothing about precedence or
     * inheritance between styles, which only the resource XML defines.
     */
    public static final int AppBaseTheme = 0x7f0c0002;
    /**
     * Index 0x66, that is 102. An id like this can be given to Context.setTheme. The platform
     * applies a theme only to views inflated after that call, so setting the theme must come
     * before the activity's layout is set.
     */
    public static final int AppTheme = 0x7f0c0066;
    /**
     * Field names are the resource names with each dot written as an underscore, because a Java
     * identifier cannot contain a dot. This field therefore stands for a style declared as
     * Base.TextAppearance.AppCompat. The parent-child links implied by such dotted names exist
     * only in the resources and are not encoded in these ints.
     */
    public static final int Base_TextAppearance_AppCompat = 0x7f0c0028;
    public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f0c0029;
    public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f0c002a;
    public static final int Base_TextAppearance_AppCompat_Button = 0x7f0c002b;
    public static final int Base_TextAppearance_AppCompat_Caption = 0x7f0c002c;
    public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f0c002d;
    public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f0c002e;
    public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f0c002f;
    public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f0c0030;
    public static final int Base_TextAppearance_AppCompat_Headline = 0x7f0c0031;
    public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f0c0003;
    public static final int Base_TextAppearance_AppCompat_Large = 0x7f0c0032;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f0c0004;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0c0033;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0c0034;
    public static final int Base_TextAppearance_AppCompat_Medium = 0x7f0c0035;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f0c0005;
    public static final int Base_TextAppearance_AppCompat_Menu = 0x7f0c0036;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f0c008a;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0c0037;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f0c0038;
    public static final int Base_TextAppearance_AppCompat_Small = 0x7f0c0039;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f0c0006;
    public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f0c003a;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f0c0007;
    public static final int Base_TextAppearance_AppCompat_Title = 0x7f0c003b;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f0c0008;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0c003c;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0c003d;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0c003e;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0c003f;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0c0040;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0c0041;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0c0042;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0c008b;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0c0043;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0c0044;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f0c0045;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0c008c;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0c0046;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0c0047;
    public static final int Base_ThemeOverlay_AppCompat = 0x7f0c0048;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f0c0049;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f0c004a;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0c004b;
    public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f0c004c;
    public static final int Base_Theme_AppCompat = 0x7f0c0009;
    public static final int Base_Theme_AppCompat_CompactMenu = 0x7f0c008d;
    public static final int Base_Theme_AppCompat_Dialog = 0x7f0c000a;
    /**
     * Its entry index is 0, but the full value 0x7f0c0000 is still nonzero. It therefore cannot be
     * confused with 0, which Resources.getIdentifier returns when no resource of a given name
     * exists and which style parameters treat as no style at all.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f0c0000;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f0c008e;
    public static final int Base_Theme_AppCompat_Light = 0x7f0c000b;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f0c008f;
    public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f0c000c;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f0c0001;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f0c0090;
    public static final int Base_V11_Theme_AppCompat = 0x7f0c000d;
    public static final int Base_V11_Theme_AppCompat_Dialog = 0x7f0c000e;
    public static final int Base_V11_Theme_AppCompat_Light = 0x7f0c000f;
    public static final int Base_V11_Theme_AppCompat_Light_Dialog = 0x7f0c0010;
    public static final int Base_V14_Theme_AppCompat = 0x7f0c0018;
    public static final int Base_V14_Theme_AppCompat_Dialog = 0x7f0c0019;
    public static final int Base_V14_Theme_AppCompat_Light = 0x7f0c001a;
    public static final int Base_V14_Theme_AppCompat_Light_Dialog = 0x7f0c001b;
    public static final int Base_V21_Theme_AppCompat = 0x7f0c004d;
    public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f0c004e;
    public static final int Base_V21_Theme_AppCompat_Light = 0x7f0c004f;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f0c0050;
    public static final int Base_V7_Theme_AppCompat = 0x7f0c0091;
    public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f0c0092;
    public static final int Base_V7_Theme_AppCompat_Light = 0x7f0c0093;
    public static final int Base_Widget_AppCompat_ActionBar = 0x7f0c0094;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f0c0095;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f0c0096;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f0c0051;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f0c0052;
    public static final int Base_Widget_AppCompat_ActionButton = 0x7f0c0053;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f0c0054;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f0c0055;
    public static final int Base_Widget_AppCompat_ActionMode = 0x7f0c0097;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f0c0056;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f0c0057;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0c0098;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f0c0099;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f0c0058;
    public static final int Base_Widget_AppCompat_EditText = 0x7f0c009a;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f0c009b;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f0c009c;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0c009d;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f0c0059;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0c005a;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f0c005b;
    public static final int Base_Widget_AppCompat_Light_ActivityChooserView = 0x7f0c009e;
    public static final int Base_Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0c005c;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f0c005d;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0c005e;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f0c005f;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f0c0060;
    public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f0c0061;
    public static final int Base_Widget_AppCompat_PopupMenu = 0x7f0c0062;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f0c0063;
    public static final int Base_Widget_AppCompat_PopupWindow = 0x7f0c009f;
    public static final int Base_Widget_AppCompat_ProgressBar = 0x7f0c0011;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f0c0012;
    public static final int Base_Widget_AppCompat_SearchView = 0x7f0c00a0;
    public static final int Base_Widget_AppCompat_Spinner = 0x7f0c0013;
    public static final int Base_Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0c0064;
    public static final int Base_Widget_AppCompat_Toolbar = 0x7f0c00a1;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0c0065;
    /**
     * Unlike the prefixed names above it, this name has no shared prefix, yet it carries the same
     * package and type bits, 0x7f0c, with index 0xa2 (162). Name prefixes have no effect on how
     * ids are laid out.
     */
    public static final int BottomMenu = 0x7f0c00a2;
    public static final int BottomMenuAnimation = 0x7f0c00a3;
    public static final int CustomProgressBarHorizontal = 0x7f0c00a4;
    public static final int ListBackContent = 0x7f0c00a5;
    public static final int ListItemStyle = 0x7f0c00a6;
    public static final int ListTextViewStyle = 0x7f0c00a7;
    public static final int MMPreferenceTextLarge = 0x7f0c00a8;
    public static final int MainRBSelect = 0x7f0c00a9;
    public static final int MenuBottom = 0x7f0c00aa;
    public static final int NotificationText = 0x7f0c00ab;
    public static final int NotificationTitle = 0x7f0c00ac;
    public static final int OrgnizationAddMember = 0x7f0c00ad;
    /**
     * The four Platform_AppCompat fields use indices 0x14 through 0x17, that is 20 to 23, in the
     * same order as their names. That agreement is not general, so code must not infer one id from
     * another.
     */
    public static final int Platform_AppCompat = 0x7f0c0014;
    public static final int Platform_AppCompat_Dialog = 0x7f0c0015;
    public static final int Platform_AppCompat_Light = 0x7f0c0016;
    public static final int Platform_AppCompat_Light_Dialog = 0x7f0c0017;
    public static final int PopupMenu = 0x7f0c00ae;
    public static final int RoomInfoListItem = 0x7f0c00af;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f0c001c;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_CloseMode = 0x7f0c001d;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_Overflow = 0x7f0c001e;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f0c001f;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f0c0020;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f0c0021;
    /**
     * This entry's index, 0x27 (39), is higher than those of the five fields listed after it,
     * which run from 0x22 to 0x26. Listing order follows names, not ids, so computing a
     * neighbouring style's id by adding or subtracting would pick the wrong entry.
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f0c0027;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f0c0022;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f0c0023;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f0c0024;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f0c0025;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f0c0026;
    public static final int SearchEditText = 0x7f0c00b0;
    public static final int SectionItemStyle = 0x7f0c00b1;
    public static final int SectionListViewTheme = 0x7f0c00b2;
    public static final int SectionTextViewStyle = 0x7f0c00b3;
    public static final int SelectContact = 0x7f0c00b4;
    public static final int SelectContact_value = 0x7f0c00b5;
    /**
     * A style whose name matches a view class is still only a style id. It is not bound to any
     * class of that name and takes effect only where code or layout XML passes it as a style.
     */
    public static final int SwipeBackLayout = 0x7f0c00b6;
    /**
     * This field has its own id, index 0xb7 (183), apart from Base_TextAppearance_AppCompat at
     * 0x28 (40). Sharing most of a name does not make two styles share an id, so each must be
     * referenced through its own field.
     */
    public static final int TextAppearance_AppCompat = 0x7f0c00b7;
    public static final int TextAppearance_AppCompat_Body1 = 0x7f0c00b8;
    public static final int TextAppearance_AppCompat_Body2 = 0x7f0c00b9;
    public static final int TextAppearance_AppCompat_Button = 0x7f0c00ba;
    public static final int TextAppearance_AppCompat_Caption = 0x7f0c00bb;
    public static final int TextAppearance_AppCompat_Display1 = 0x7f0c00bc;
    public static final int TextAppearance_AppCompat_Display2 = 0x7f0c00bd;
    public static final int TextAppearance_AppCompat_Display3 = 0x7f0c00be;
    public static final int TextAppearance_AppCompat_Display4 = 0x7f0c00bf;
    public static final int TextAppearance_AppCompat_Headline = 0x7f0c00c0;
    public static final int TextAppearance_AppCompat_Inverse = 0x7f0c00c1;
    public static final int TextAppearance_AppCompat_Large = 0x7f0c00c2;
    public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f0c00c3;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0c00c4;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0c00c5;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0c00c6;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0c00c7;
    public static final int TextAppearance_AppCompat_Medium = 0x7f0c00c8;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f0c00c9;
    public static final int TextAppearance_AppCompat_Menu = 0x7f0c00ca;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0c00cb;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0c00cc;
    public static final int TextAppearance_AppCompat_Small = 0x7f0c00cd;
    public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f0c00ce;
    public static final int TextAppearance_AppCompat_Subhead = 0x7f0c00cf;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f0c00d0;
    public static final int TextAppearance_AppCompat_Title = 0x7f0c00d1;
    public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f0c00d2;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0c00d3;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0c00d4;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0c00d5;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0c00d6;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0c00d7;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0c00d8;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0c00d9;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0c00da;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0c00db;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0c00dc;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0c00dd;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0c00de;
    public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f0c00df;
    public static final int TextAppearance_TabPageIndicator = 0x7f0c00e0;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0c00e1;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0c00e2;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0c00e3;
    /**
     * Index 0xe4, 228. An id read back from an attribute or an extra can be compared with this
     * constant using ==, because equal ints name the same entry within one resource table.
     */
    public static final int Theme_AppCompat = 0x7f0c00e4;
    public static final int Theme_AppCompat_CompactMenu = 0x7f0c00e5;
    public static final int Theme_AppCompat_Dialog = 0x7f0c00e6;
    public static final int Theme_AppCompat_DialogWhenLarge = 0x7f0c00e7;
    public static final int Theme_AppCompat_Light = 0x7f0c00e8;
    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0c00e9;
    public static final int Theme_AppCompat_Light_Dialog = 0x7f0c00ea;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0c00eb;
    public static final int Theme_AppCompat_Light_NoActionBar = 0x7f0c00ec;
    public static final int Theme_AppCompat_NoActionBar = 0x7f0c00ed;
    public static final int Theme_PageIndicatorDefaults = 0x7f0c00ee;
    public static final int ThemeOverlay_AppCompat = 0x7f0c00ef;
    public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f0c00f0;
    public static final int ThemeOverlay_AppCompat_Dark = 0x7f0c00f1;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0c00f2;
    public static final int ThemeOverlay_AppCompat_Light = 0x7f0c00f3;
    /**
     * A one-word resource name becomes a one-word field. Here the index is 0xf4, that is 244.
     */
    public static final int Widget = 0x7f0c00f4;
    public static final int Widget_AppCompat_ActionBar = 0x7f0c00f5;
    public static final int Widget_AppCompat_ActionBar_Solid = 0x7f0c00f6;
    public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f0c00f7;
    public static final int Widget_AppCompat_ActionBar_TabText = 0x7f0c00f8;
    public static final int Widget_AppCompat_ActionBar_TabView = 0x7f0c00f9;
    public static final int Widget_AppCompat_ActionButton = 0x7f0c00fa;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f0c00fb;
    public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f0c00fc;
    public static final int Widget_AppCompat_ActionMode = 0x7f0c00fd;
    public static final int Widget_AppCompat_ActivityChooserView = 0x7f0c00fe;
    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f0c00ff;
    public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f0c0100;
    public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f0c0101;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f0c0102;
    public static final int Widget_AppCompat_EditText = 0x7f0c0103;
    public static final int Widget_AppCompat_Light_ActionBar = 0x7f0c0104;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f0c0105;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f0c0106;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0c0107;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f0c0108;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f0c0109;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0c010a;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f0c010b;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f0c010c;
    public static final int Widget_AppCompat_Light_ActionButton = 0x7f0c010d;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f0c010e;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f0c010f;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f0c0110;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f0c0111;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0c0112;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f0c0113;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f0c0114;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f0c0115;
    public static final int Widget_AppCompat_Light_PopupMenu = 0x7f0c0116;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0c0117;
    public static final int Widget_AppCompat_Light_SearchView = 0x7f0c0118;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f0c0119;
    public static final int Widget_AppCompat_ListPopupWindow = 0x7f0c011a;
    public static final int Widget_AppCompat_ListView_DropDown = 0x7f0c011b;
    public static final int Widget_AppCompat_ListView_Menu = 0x7f0c011c;
    public static final int Widget_AppCompat_PopupMenu = 0x7f0c011d;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f0c011e;
    public static final int Widget_AppCompat_PopupWindow = 0x7f0c011f;
    public static final int Widget_AppCompat_ProgressBar = 0x7f0c0120;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f0c0121;
    public static final int Widget_AppCompat_SearchView = 0x7f0c0122;
    public static final int Widget_AppCompat_Spinner = 0x7f0c0123;
    public static final int Widget_AppCompat_Spinner_DropDown = 0x7f0c0124;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0c0125;
    public static final int Widget_AppCompat_Toolbar = 0x7f0c0126;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0c0127;
    public static final int Widget_IconPageIndicator = 0x7f0c0128;
    public static final int Widget_TabPageIndicator = 0x7f0c0129;
    /**
     * Index 0x12a, 298. An id of this kind suits TextView.setTextAppearance, which applies the
     * style's text attributes to a view that already exists without inflating it again.
     */
    public static final int XingeFontPreferenceLarge = 0x7f0c012a;
    public static final int XingeFontTimeInList = 0x7f0c012b;
    public static final int XingeFontTipInList = 0x7f0c012c;
    public static final int XingeFontTitleInList = 0x7f0c012d;
    public static final int XingeListItem = 0x7f0c012e;
    /**
     * Lowercase names are kept exactly as the resources declare them. The field name and the
     * resource name must stay identical, so renaming one without the other breaks either lookups
     * by name or the compilation of callers.
     */
    public static final int a_common_divier_line = 0x7f0c012f;
    public static final int a_common_line_bottom = 0x7f0c0130;
    public static final int a_common_line_middle = 0x7f0c0131;
    public static final int a_common_line_top = 0x7f0c0132;
    public static final int a_common_login_button = 0x7f0c0133;
    public static final int a_detail_affair_title = 0x7f0c0134;
    public static final int a_new_affair_arrow_style = 0x7f0c0135;
    public static final int a_new_affair_common_line_botom = 0x7f0c0136;
    public static final int a_new_affair_common_line_middle = 0x7f0c0137;
    public static final int a_new_affair_content = 0x7f0c0138;
    public static final int a_new_affair_content_title = 0x7f0c0139;
    public static final int a_new_affair_content_title_name = 0x7f0c013a;
    public static final int a_reply_bottom_btn_style = 0x7f0c013b;
    public static final int a_reply_bottom_btn_styletxt = 0x7f0c013c;
    public static final int a_start = 0x7f0c013d;
    public static final int a_subjectstyle_left = 0x7f0c013e;
    /**
     * The name is used exactly as spelled. Code that resolves this style by string, for example
     * through getIdentifier with the type "style", must pass this same spelling, or it gets 0
     * back.
     */
    public static final int aibumselectbigpicchk = 0x7f0c013f;
    public static final int aibumselectchk = 0x7f0c0140;
    public static final int attachment_textview = 0x7f0c0141;
    public static final int avatar_style = 0x7f0c0142;
    public static final int bar_style = 0x7f0c0143;
    public static final int chatting_room_inputview = 0x7f0c0144;
    public static final int chatting_room_txt = 0x7f0c0145;
    public static final int chatting_time_system = 0x7f0c0146;
    /**
     * This field and common_checkbox_full take adjacent ids, 0x0147 and 0x0148 (327 and 328).
     * Nothing in the code links the two, so that adjacency must not be relied on.
     */
    public static final int common_checkbox = 0x7f0c0147;
    public static final int common_checkbox_full = 0x7f0c0148;
    public static final int common_dialog_tvbutton = 0x7f0c0149;
    public static final int common_dialog_tvtext = 0x7f0c014a;
    public static final int common_dialog_tvtitle = 0x7f0c014b;
    public static final int common_edittext = 0x7f0c014c;
    public static final int common_edittext_full_line = 0x7f0c014d;
    public static final int common_edittext_half_line = 0x7f0c014e;
    public static final int common_line = 0x7f0c014f;
    public static final int common_line_bottom = 0x7f0c0150;
    public static final int common_line_middle = 0x7f0c0151;
    public static final int common_line_one = 0x7f0c0152;
    public static final int common_line_title = 0x7f0c0153;
    public static final int common_line_top = 0x7f0c0154;
    public static final int common_login_button = 0x7f0c0155;
    public static final int common_setting_line_title = 0x7f0c0156;
    public static final int common_setting_table = 0x7f0c0157;
    public static final int common_setting_table_td = 0x7f0c0158;
    public static final int common_setting_table_td_cell = 0x7f0c0159;
    public static final int content_title = 0x7f0c015a;
    public static final int content_title_name = 0x7f0c015b;
    public static final int create_org_btn = 0x7f0c015c;
    public static final int custom_line_title_txt = 0x7f0c015d;
    public static final int custom_notify_content = 0x7f0c015e;
    public static final int custom_notify_time = 0x7f0c015f;
    public static final int custom_notify_title = 0x7f0c0160;
    /**
     * An id like this is what a Dialog constructor with a theme id parameter expects. Passing 0
     * there instead makes the dialog fall back to the default dialog theme of the context.
     */
    public static final int dialog = 0x7f0c0161;
    public static final int divider = 0x7f0c0162;
    public static final int filefilterselectchk = 0x7f0c0163;
    public static final int item_arrow = 0x7f0c0164;
    public static final int item_style = 0x7f0c0165;
    public static final int keeplive = 0x7f0c0166;
    public static final int line_button = 0x7f0c0167;
    public static final int loading = 0x7f0c0168;
    /**
     * Index 0x86 (134) is one below AddConfirmButton's 135, although this field appears far below
     * it in the list. This again shows that names, not ids, set the order.
     */
    public static final int main_tab_bottom = 0x7f0c0086;
    public static final int myStyle = 0x7f0c0169;
    public static final int org_list_item_avatar = 0x7f0c016a;
    public static final int org_list_item_m_avatar = 0x7f0c016b;
    public static final int pre_dialog = 0x7f0c016c;
    public static final int reply_content_title = 0x7f0c016d;
    public static final int reply_textview = 0x7f0c016e;
    public static final int roster_fontsize = 0x7f0c016f;
    public static final int roster_tip_fontsize = 0x7f0c0170;
    public static final int schedule_create_item_line_middle = 0x7f0c0171;
    public static final int scroll = 0x7f0c0172;
    public static final int scrolllistview_nodivider_style = 0x7f0c0173;
    /**
     * When an id is passed as defStyleRes to a View constructor, it is read only if defStyleAttr
     * is 0 or is not set in the current theme. Otherwise the theme's value wins and this style is
     * skipped.
     */
    public static final int scrolllistview_style = 0x7f0c0174;
    public static final int search_bar = 0x7f0c0175;
    public static final int search_bar_cancel = 0x7f0c0176;
    public static final int search_bar_search = 0x7f0c0177;
    public static final int search_no_result = 0x7f0c0178;
    public static final int search_text_style = 0x7f0c0179;
    /**
     * Digits and underscores are legal in a resource name and carry straight into the field name.
     * The int records nothing about what they mean, so the style's attributes have to be read from
     * its XML.
     */
    public static final int style_16_000000 = 0x7f0c017a;
    public static final int style_17_FFFFFF_BOLD = 0x7f0c017b;
    public static final int style_20_000000 = 0x7f0c017c;
    public static final int style_edittext = 0x7f0c017d;
    public static final int style_searchbg = 0x7f0c017e;
    /**
     * textFont and the thirty fields after it take the consecutive indices 0x0067 through 0x0085,
     * that is 103 to 133, one per field.
     */
    public static final int textFont = 0x7f0c0067;
    public static final int textFont_BlackBigText = 0x7f0c0068;
    public static final int textFont_BlackContentTitleText = 0x7f0c0069;
    public static final int textFont_BlackHugeText = 0x7f0c006a;
    public static final int textFont_BlackNormalText = 0x7f0c006b;
    public static final int textFont_BlackSmallText = 0x7f0c006c;
    public static final int textFont_BlueBigText = 0x7f0c006d;
    public static final int textFont_BlueContentTitleText = 0x7f0c006e;
    public static final int textFont_BlueHugeText = 0x7f0c006f;
    public static final int textFont_BlueNormalText = 0x7f0c0070;
    public static final int textFont_BlueSmallText = 0x7f0c0071;
    public static final int textFont_GrayBigText = 0x7f0c0072;
    public static final int textFont_GrayContentTitleText = 0x7f0c0073;
    public static final int textFont_GrayHugeText = 0x7f0c0074;
    public static final int textFont_GrayNormalText = 0x7f0c0075;
    public static final int textFont_GraySmallText = 0x7f0c0076;
    public static final int textFont_GreenBigText = 0x7f0c0077;
    public static final int textFont_GreenContentTitleText = 0x7f0c0078;
    public static final int textFont_GreenHugeText = 0x7f0c0079;
    public static final int textFont_GreenNormalText = 0x7f0c007a;
    public static final int textFont_GreenSmallText = 0x7f0c007b;
    public static final int textFont_RedBigText = 0x7f0c007c;
    public static final int textFont_RedContentTitleText = 0x7f0c007d;
    public static final int textFont_RedHugeText = 0x7f0c007e;
    public static final int textFont_RedNormalText = 0x7f0c007f;
    public static final int textFont_RedSmallText = 0x7f0c0080;
    public static final int textFont_WhiteBigText = 0x7f0c0081;
    public static final int textFont_WhiteContentTitleText = 0x7f0c0082;
    public static final int textFont_WhiteHugeText = 0x7f0c0083;
    public static final int textFont_WhiteNormalText = 0x7f0c0084;
    public static final int textFont_WhiteSmallText = 0x7f0c0085;
    /**
     * Index 0x17f, 383. Like every other field here it is a plain int with no type checking, so
     * passing it where a layout or drawable id is expected compiles but resolves nothing useful.
     */
    public static final int time_textview = 0x7f0c017f;
    public static final int transaction_date_item_textview = 0x7f0c0180;
    public static final int transaction_item_textview = 0x7f0c0181;
    public static final int week_textview = 0x7f0c0182;
    /**
     * Index 0x0183, that is 387, the highest in this class. A style added to the resources has no
     * constant here until a matching field is present, and until then it can be reached only by
     * its name.
     */
    public static final int week_textview_data = 0x7f0c0183;
}
