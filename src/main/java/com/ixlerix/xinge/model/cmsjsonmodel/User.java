/*
 * Holds one int value per named user operation, beside public string constants whose values spell
 * the same names. Each int field is private and reached only through its own getter and setter,
 * which store and return the value with no checks, so an instance is plain mutable state with no
 * call order required. The constants hold no reference to the fields; the only link between a key
 * and its field is that the spellings match.
 */
package com.ixlerix.xinge.model.cmsjsonmodel;

public class User {
        /**
         * Declared public static but not final, so one assignment anywhere changes the value every
         * later reader gets. Each value is the lowercase spelling of the constant's own name, e.g.
         * CHECK_MOBILE holds check_mobile, which is also the name of the matching int field below.
         */
        public static String USER = "user";
    /**
     * USER and SUBTYPE are the only keys with no int field of the same name; TYPE and every other
     * key pair with exactly one field.
     */
    public static String TYPE = "type";
    public static String SUBTYPE = "subtype";
    public static String CHECK_MOBILE = "check_mobile";
    public static String APPLY_DYNAMIC_ACCESS = "apply_dynamic_access";
    public static String SIGNUP = "signup";
    public static String LOGIN = "login";
    public static String RESET_PASSWD = "reset_passwd";
    public static String APPLY_FIND_PASSWD = "apply_find_passwd";
    public static String CONFIRM_FIND_PASSWD = "confirm_find_passwd";
    public static String GET_USERINFO = "get_userinfo";
    public static String SET_NAME = "set_name";
    public static String SET_PUSHDATA = "set_pushdata";
    public static String GET_PUSHDATA = "get_pushdata";

    /**
     * The local-contacts keys pair with the three fields in the second field block, in the same
     * order.
     */
    public static String UPDATE_LOCAL_CONTACTS = "update_local_contacts";
    public static String DEL_LOCAL_CONTACTS = "del_local_contacts";
    public static String GET_LOCAL_CONTACTS = "get_local_contacts";

    /**
     * GET_INVITEINFO is listed with the invite keys here, while its field is declared near the end
     * of the field list, so the two lists do not share one order; pairing is by spelling only.
     */
    public static String INVITE2GROUP = "invite2group";
    public static String GET_INVITEINFO = "get_inviteinfo";
    public static String CONFIRM_INVITE = "confirm_invite";

    public static String UPDATE_USERINFO = "update_userinfo";
    public static String GET_SYS_USERINFO = "get_sys_userinfo";
    public static String DELETE_INVITE = "delete_invite";
    public static String UPDATE_INVITE_MEMBERINFO = "update_invite_memberinfo";
    public static String GET_LASTLOGIN_DEVICEINFO = "get_lastlogin_deviceinfo";
    public static String GET_UID_REALNAME_BY_MOBILE = "get_uid_realname_by_mobile";
    /**
     * INVITE2GROUP_V2 and INVITE2GROUP are distinct keys with distinct fields, so setting one
     * value leaves the other unchanged.
     */
    public static String INVITE2GROUP_V2 = "invite2group_v2";

    /**
     * Every field is a primitive int, so a value never set reads back as 0, not null, and a reader
     * cannot tell an unset value from a stored 0.
     */
    private int type;
    private int check_mobile;
    private int apply_dynamic_access;
    private int signup;
    private int login;
    private int reset_passwd;
    private int apply_find_passwd;
    private int confirm_find_passwd;
    private int get_userinfo;
    private int set_name;
    private int set_pushdata;
    private int get_pushdata;

    private int update_local_contacts;
    private int del_local_contacts;
    private int get_local_contacts;

    private int invite2group;
    private int confirm_invite;
    private int update_userinfo;
    private int get_sys_userinfo;
    private int delete_invite;
    private int update_invite_memberinfo;
    private int get_lastlogin_deviceinfo;
    private int invite2group_v2;
    private int get_inviteinfo;
    private int get_uid_realname_by_mobile;

    /**
     * This pair comes first although its field is declared last. Like every setter here it stores
     * any int, zero and negative included, with no range check and no effect on other fields.
     */
    public int getGet_uid_realname_by_mobile() {
        return get_uid_realname_by_mobile;
    }

    public void setGet_uid_realname_by_mobile(int get_uid_realname_by_mobile) {
        this.get_uid_realname_by_mobile = get_uid_realname_by_mobile;
    }

    /**
     * Plain read and write of type; nothing here ties its value to which of the other fields are
     * set.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCheck_mobile() {
        return check_mobile;
    }

    public void setCheck_mobile(int check_mobile) {
        this.check_mobile = check_mobile;
    }

    public int getApply_dynamic_access() {
        return apply_dynamic_access;
    }

    public void setApply_dynamic_access(int apply_dynamic_access) {
        this.apply_dynamic_access = apply_dynamic_access;
    }

    public int getSignup() {
        return signup;
    }

    public void setSignup(int signup) {
        this.signup = signup;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int getReset_passwd() {
        return reset_passwd;
    }

    public void setReset_passwd(int reset_passwd) {
        this.reset_passwd = reset_passwd;
    }

    public int getApply_find_passwd() {
        return apply_find_passwd;
    }

    public void setApply_find_passwd(int apply_find_passwd) {
        this.apply_find_passwd = apply_find_passwd;
    }

    public int getConfirm_find_passwd() {
        return confirm_find_passwd;
    }

    public void setConfirm_find_passwd(int confirm_find_passwd) {
        this.confirm_find_passwd = confirm_find_passwd;
    }

    public int getGet_userinfo() {
        return get_userinfo;
    }

    public void setGet_userinfo(int get_userinfo) {
        this.get_userinfo = get_userinfo;
    }

    public int getSet_name() {
        return set_name;
    }

    public void setSet_name(int set_name) {
        this.set_name = set_name;
    }

    public int getSet_pushdata() {
        return set_pushdata;
    }

    public void setSet_pushdata(int set_pushdata) {
        this.set_pushdata = set_pushdata;
    }

    public int getGet_pushdata() {
        return get_pushdata;
    }

    public void setGet_pushdata(int get_pushdata) {
        this.get_pushdata = get_pushdata;
    }

    public int getUpdate_local_contacts() {
        return update_local_contacts;
    }

    public void setUpdate_local_contacts(int update_local_contacts) {
        this.update_local_contacts = update_local_contacts;
    }

    public int getDel_local_contacts() {
        return del_local_contacts;
    }

    public void setDel_local_contacts(int del_local_contacts) {
        this.del_local_contacts = del_local_contacts;
    }

    public int getGet_local_contacts() {
        return get_local_contacts;
    }

    public void setGet_local_contacts(int get_local_contacts) {
        this.get_local_contacts = get_local_contacts;
    }

    /**
     * The invite fields hold their values independently; setting invite2group does not touch
     * confirm_invite or delete_invite.
     */
    public int getInvite2group() {
        return invite2group;
    }

    public void setInvite2group(int invite2group) {
        this.invite2group = invite2group;
    }

    public int getConfirm_invite() {
        return confirm_invite;
    }

    public void setConfirm_invite(int confirm_invite) {
        this.confirm_invite = confirm_invite;
    }

    public int getUpdate_userinfo() {
        return update_userinfo;
    }

    public void setUpdate_userinfo(int update_userinfo) {
        this.update_userinfo = update_userinfo;
    }

    public int getGet_sys_userinfo() {
        return get_sys_userinfo;
    }

    public void setGet_sys_userinfo(int get_sys_userinfo) {
        this.get_sys_userinfo = get_sys_userinfo;
    }

    public int getDelete_invite() {
        return delete_invite;
    }

    public void setDelete_invite(int delete_invite) {
        this.delete_invite = delete_invite;
    }

    public int getUpdate_invite_memberinfo() {
        return update_invite_memberinfo;
    }

    public void setUpdate_invite_memberinfo(int update_invite_memberinfo) {
        this.update_invite_memberinfo = update_invite_memberinfo;
    }

    public int getGet_lastlogin_deviceinfo() {
        return get_lastlogin_deviceinfo;
    }

    public void setGet_lastlogin_deviceinfo(int get_lastlogin_deviceinfo) {
        this.get_lastlogin_deviceinfo = get_lastlogin_deviceinfo;
    }

    public int getInvite2group_v2() {
        return invite2group_v2;
    }

    public void setInvite2group_v2(int invite2group_v2) {
        this.invite2group_v2 = invite2group_v2;
    }

    /**
     * Closes the accessor list; adding another operation takes a new constant, field, getter and
     * setter written by hand, since nothing here derives one from another.
     */
    public int getGet_inviteinfo() {
        return get_inviteinfo;
    }

    public void setGet_inviteinfo(int get_inviteinfo) {
        this.get_inviteinfo = get_inviteinfo;
    }
}
