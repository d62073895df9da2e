/*
 * A serializable holder for one file-download record: id, name, size, expiry, status, message id,
 * hash, local path and an extra field. All are public strings that start empty, so unset fields
 * read as "" rather than null.
 */
package com.ixlerix.connect.database.dbmodel;

import java.io.Serializable;

/*
 * 文件下载表数据
 */
public class FileDownLoadInfo implements Serializable
{

  public String             file_id          = "";
  public String             file_name        = "";
  public String             file_size        = "";
  public String             file_exp         = "";
  public String             file_status      = "";
  public String             file_msgid       = "";
  public String             file_hash        = "";
  public String             file_localpath   = "";
  public String             ext1             = "";

}
