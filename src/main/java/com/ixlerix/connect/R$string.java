/*
 * Resource ids for the app's text: its name, the outcomes of updates and of roster adds, refusals
 * and removals, chat reminders, friend-add system messages, and invite and removal messages.
 */
package com.ixlerix.connect;

public final class R$string {
    /**
     * These are compile-time constants, so Java inlines them into the classes that use them; a
     * changed value here reaches those classes only once they are rebuilt.
     */
    public static final int app_name = 0x7f09015c;
    public static final int update_success = 0x7f090544;
    public static final int chat_remind_content = 0x7f09019f;
    public static final int chat_remind_other_content = 0x7f0901a0;
    public static final int chat_system_msg_add_friend_receiver = 0x7f0901a7;
    public static final int chat_system_msg_add_friend_sender = 0x7f0901a8;
    public static final int oterh_invite_you_include_no = 0x7f090410;
    public static final int other_invite_you = 0x7f090413;
    public static final int other_invite_you_ = 0x7f090414;
    public static final int other_invite_you_include_others = 0x7f090415;
    public static final int other_invite_you_other = 0x7f090416;
    public static final int removal_message = 0x7f090464;
    public static final int removal_message_self = 0x7f090465;
    public static final int roster_add_error = 0x7f090480;
    public static final int roster_add_success = 0x7f090481;
    public static final int roster_refuse_error = 0x7f090483;
    public static final int roster_refuse_success = 0x7f090484;
    public static final int roster_remove_error = 0x7f090485;
    public static final int roster_remove_success = 0x7f090486;
    public static final int update_error = 0x7f09053d;
    public static final int you_invite_others = 0x7f0905a2;
}
