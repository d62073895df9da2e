/*
 * Static native calls over a stored file list; get_file returns a FileInfo for the given row id.
 */
package com.ixlerix.api.fileManage;

public final class FileManage {
	public native static int db(String path);
	public native static int db_init();
	public native static int get_file_list();
	public native static FileInfo get_file(int rowid);
	public native static void release_files();
	public native static int delete_file(String fileurl);
}
