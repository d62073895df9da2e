package com.ixlerix.xinge.db;

/**
 * 数据库版本信息
 * 
 */
public interface MetadataColumns {
	/*
	 * 数据库版本
	 */
	String DB_VERSION = "db_version";
}
