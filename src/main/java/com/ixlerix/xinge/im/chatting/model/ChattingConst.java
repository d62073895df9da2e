/*
 * Holds the string keys under which chat screens pass values to each other, plus integer codes for
 * chat kinds, entry routes and group-admin results. Several codes share a number:
 * TYPE_MUTIPLE_CHAT and TYPE_BULLETIN_MODIFY are both 1, and OUT_OF_ORGANIZATION is also 1. A
 * receiver that only compares the int cannot tell which constant was meant, so a new code needs a
 * value that is unique within the group it will be compared against.
 */
package com.ixlerix.xinge.im.chatting.model;

public class ChattingConst {
    
    public static final String TYPE_SEND_FILE = "type_send_file";
    
    public static final String CACHEDIMAGE = "CHATROOMACTIVITYcachedImageKey";
    public static final String CACHEDIMAGELASTMODIFIED = "CHATROOMACTIVITYlastModifiedKey";
    public static final String CHATROOMID = "CHATROOMACTIVITYchatroomidKey";
    
    public static final String KEY_ORG_ID = "orgid";
    public static final String KEY_BULLETIN_TYPE = "bulletin_type";
    /**
     * SingleChat puts the literal "chatRoomId" into its bundle rather than this constant, so
     * changing this value changes MutipleChat's bundle key but not SingleChat's.
     */
    public static final String KEY_CHAT_ROOM_ID = "chatRoomId"; //如果值与对应RightBtn的加载类的值不一致，请查看对应的类中是否有参数，如果有在哪取的，并修改值
    public static final String KEY_CHAT_TYPE = "chat_type";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_NAME = "name";
    public static final String KEY_JID = "jid";
    public static final String KEY_ROOM_NAME = "room_name";
    public static final String CHATROOM_NAME = "chatroom_name";
    public static final String CHATROOM_TYPE =  "chatroom_type";
    public static final String CHATROOM_IS_READ_ONLY = "chatroom_readonly";
    
    public static final String CURRENT_TOP_ROOM_ID  = "current_top_room_id";
    public static final String CURRENT_BACKGROUD_ROOM_ID  = "current_background_room_id";
    
    public static final int TYPE_SINGLE_CHAT = 0;
    public static final int TYPE_MUTIPLE_CHAT = 1;
    /**
     * Same number as TYPE_MUTIPLE_CHAT, so the two can only be told apart by the context they are
     * read in.
     */
    public static final int TYPE_BULLETIN_MODIFY = 1;
    
    public static final int TYPE_FROM_COVERSATION = 2;//是否从聊天列表进入聊天窗口

    public static final int TYPE_BULLETIN = 4;//是否群公告来的
    public static final int TYPE_CARD_FROM = 5;//是否名片分享过来的
    /**
     * The entry-route codes are declared out of numeric order; the free values are 15 and up, not
     * the next line's.
     */
    public static final int TYPE_FROM_FORWARD = 3;//消息转发
    public static final int TYPE_SHARE = 6; //form shareproxy 的动态
    
    public static final int TYPE_FORWARD_AFFAIR_IMAGE = 7; //转发待办
    public static final int TYPE_FORWARD_FILE = 8; //文件转发
    public static final int TYPE_FORWARD_TEXT = 9;  //文字转发
    public static final int TYPE_GROUP_SEND = 10;
    public static final int TYPE_GROUP_SEND_SHOW = 11;
    public static final int TYPE_FORWARD_AFFAIR_TEXT = 12; //转发待办文字
    public static final int TYPE_FORWARD_HTML_FILE = 13; //转发h5文件
    public static final int TYPE_MY_COMPUTER = 14;
    
    public static final String KEY_MESSAGEID ="key_messageid";
    //聊天记录以及其他界面进入聊天界面
    public static final  String KEY_FROM_CONVERSATION = "fromConversation";
    public static final  String KEY_FROM_FORWARD = "fromForwardActivity";
    public static final String KEY_ISFROM_SEARCH = "key_isfrom_search";//群通知里面判断来自哪个页面，因为所有房间都有这个通知所以要区分来自哪个页面 
    public static final String KEY_GROUP_DATA = "key_group_data";
    /**
     * These match the numbers Bulletin.checkIsAdmin compares, as literals, against the result of
     * ImUtils.isGroupAdmin: 1 shows the out-of-organization toast, 0 shows the out-of-manager
     * toast, and any other value lets the check pass.
     */
    public static final int OUT_OF_ORGANIZATION = 1;
    public static final int KEY_OF_NORMAL = 2;
    public static final int OUT_OF_MANAGER = 0;
    
}
