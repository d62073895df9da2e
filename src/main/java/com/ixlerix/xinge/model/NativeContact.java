package com.ixlerix.xinge.model;

/**
 * A contact of the phone's address book under the name the contact tables use: the same fields as
 * PhoneContact (id, record id, name, pinyin, phone, uid).
 */
public class NativeContact extends PhoneContact {
}
