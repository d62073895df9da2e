/*
 * Operation kinds, each carrying an explicit int code from 0 to 14.
 */
package com.ixlerix.xinge.model;

/**
 * 操作类型
 */

public enum OperationType {
    GROUP(0), ORG(1), INVITEDMEMBER(2), MEMBER(3),GROUP_MOVE(4),GROUP_COPY(5),
    ORG_MOVE(6),ORG_COPY(7),GROUP_INVITE_MEMBER_MOVE(8),GROUP_INVITE_MEMBER_COPY(9),
    ORG_INVITE_MEMBER_MOVE(10),ORG_INVITE_MEMBER_COPY(11),
    /**
     * Declared out of code order: ORG_DELETE has ordinal 12 but value 14, and ORG_NEW_GROUP has
     * ordinal 14 but value 12. Use value, not ordinal().
     */
    ORG_DELETE(14), GROUP_DELETE(13), ORG_NEW_GROUP(12);
    public int value;

    OperationType(int value) {
        this.value = value;
    };
}
