package com.ixlerix.connect.roster;

/**
 * XinGe user source
 */
public enum XingeUserSource {
    /**
     * Ordinals follow declaration order: NATIVE is 0, SOCIAL 1, XINGE 2.
     */
    NATIVE,     // from local phone book
    SOCIAL,     // from social network
    XINGE       // from xinge
}
