package com.ixlerix.xinge.affair.daoImpl;

/**
 * 活动成员表
 *
 */
public interface MemberColumns {
    /**活动ID*/
    public static final String AID = "aid";
    
    /**成员ID*/
    public static final String USER_ID = "user_id";
    
    /**成员名称*/
    public static final String USER_NAME = "user_name";
    
    /**出席情况*/
    public static final String STATUS = "status";
    
    /**成员添加时间*/
    public static final String MTIME = "mtime";
}
