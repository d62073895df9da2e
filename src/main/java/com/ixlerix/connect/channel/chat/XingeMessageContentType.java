package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;

/**
 * Content kind of a message, stored on its row. writeToParcel sends the ordinal, so the constant
 * order must be the same on the reading side.
 */
public enum XingeMessageContentType {
    /* 普通消息 */
    normal,
    /* 群内成员加入 */
    groupchat_joined,
    /* 群内成员退出 */
    groupchat_left,
    /* 群名称更改 */
    groupchat_subject,
    /* 群内添加主题 */
    groupchat_theme,
    /* 群内更改参数 */
    groupchat_property,
    /* 群内更改头像 */
    groupchat_image,
    /* 好友邀请提示 */
    addFriend,
    /* 图片消息*/
    image,
    /* 语音消息 */
    audio,
    /* 名片消息  */
    card,
    /* 错误消息 */
    error,
    /* json形式 message */
    json,
    /* 其他表情 消息 */
    other_emotion,
    /* voip */
    voip,
    /* file */
    file,
    /* not friend */
    not_friend,
    /* require */
    require,
    /* normal html*/
    normal_html,
    /* forward_html*/
    forward_html,
    /* 提醒 */
    remind;
    /**
     * A null or unknown name is logged and mapped to normal.
     */
    public static XingeMessageContentType fromString(String string) {
        XingeMessageContentType result = normal;
        try {
            result = valueOf(string);
        } catch (Exception e) {
            Logger.eForImModule(e.getMessage(), e);
            result = normal;
        }
        return result;
    }
}
