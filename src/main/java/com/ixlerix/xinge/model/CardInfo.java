package com.ixlerix.xinge.model;

/**
 * A business card shown or sent in a chat under the name the chat screens use: the same fields as
 * ContactCard.
 */
public class CardInfo extends ContactCard {
}
