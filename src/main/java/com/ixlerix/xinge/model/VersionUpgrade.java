package com.ixlerix.xinge.model;

/**
 * The server's newest version under the name the upgrade screens use: the same fields as
 * VersionInfo (version, major/minor/patch, critical, new features, update url).
 */
public class VersionUpgrade extends VersionInfo {
}
