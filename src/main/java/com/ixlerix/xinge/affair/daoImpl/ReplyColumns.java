/*
 * Column names of the replies table, used by AffairReplayDaoImpl to build insert values and to
 * read rows back into AffairReply2.
 */
package com.ixlerix.xinge.affair.daoImpl;

/**
 * 回应表字段
 */
public interface ReplyColumns {
    
    /**所属活动*/
    public static final String AID = "aid";
    
    /**回应本地ID*/
    public static final String RID = "rid";
    
    /**回应ID*/
    public static final String REPLY_ID = "reply_id";
    
    /**回应内容*/
    public static final String CONTENT = "content";
    
    public static final String FLAG = "flag";
    
    /**回应时间*/
    public static final String REPLYED = "replyed";

    /**用户ID*/
    public static final String USER_ID = "user_id";
    
    /**用户名*/
    public static final String USER_NAME = "user_name";
    
    /**附件数量*/
    public static final String ATTACHMENTS = "attachments";
    
    /**是否阅读过*/
    public static final String READ = "read";
    
    /**
     * Rows with 0 are left out of reply listings; the insert trigger adds to unread_num only when
     * this is 3.
     */
    public static final String SENT = "sent";
}
