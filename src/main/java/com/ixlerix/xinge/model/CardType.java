/*
 * The four kinds of contact card; ContactCard.getViewResId picks a layout from these.
 */
package com.ixlerix.xinge.model;

public enum CardType {
    ROSTER_CARD, MEMBER_CARD, CONTACTS_CARD, INVITED_MEMBER_CARD
}
