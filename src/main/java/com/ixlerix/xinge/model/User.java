package com.ixlerix.xinge.model;

/**
 * The local user record under the name the older screens and managers use: the same fields as
 * UserInfo (uID, name, mobile, picture, ...), its ContentValues and the request's error code.
 */
public class User extends UserInfo {
}
